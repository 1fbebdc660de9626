/*
 * Supplies the pages of a ViewPager2 image slider, where each ViewPagerItem becomes one page. Each
 * page's image is loaded by Picasso from the string form of the item's getImage value. A tap on
 * the image is passed to the ClickedListener together with the pager and the page's adapter
 * position. The item list is kept by reference, and its size is the page count.
 */
package jp.co.dratenix.r_wclinic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.interfaces.ClickedListener;
import jp.co.dratenix.r_wclinic.item.ViewPagerItem;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.SliderViewHolder> {
    private final List<ViewPagerItem> viewPagerItems;
    private final ViewPager2 viewPager2;
    private final ClickedListener clickedListener;

    public ViewPagerAdapter(List<ViewPagerItem> viewPagerItems, ViewPager2 viewPager2, ClickedListener clickedListener) {
        this.viewPagerItems = viewPagerItems;
        this.viewPager2 = viewPager2;
        this.clickedListener = clickedListener;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the page view itself; the parent is
        // passed only so the layout parameters resolve.
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        holder.setImageView(viewPagerItems.get(position));
    }

    @Override
    public int getItemCount() {
        return viewPagerItems.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final RoundedImageView imageView;

        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.slideView);
            imageView = itemView.findViewById(R.id.slideImageView);
            // FIT_CENTER scales the whole picture to fit inside the view and keeps its aspect
            // ratio, so no part of the image is cropped.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        void setImageView(ViewPagerItem viewPagerItem) {
            // The image value is turned into a string and used as the load path, and Picasso fills
            // the view asynchronously.
            Picasso.get().load(String.valueOf(viewPagerItem.getImage())).into(imageView);
            // The listener is replaced at every bind, and getAdapterPosition is read at tap time,
            // so the listener reports the page's current position rather than the one it had when
            // bound.
            imageView.setOnClickListener(view -> clickedListener.onPictureClicked(viewPager2, getAdapterPosition()));
        }
    }
}
