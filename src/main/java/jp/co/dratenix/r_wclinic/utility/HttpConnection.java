/*
 * Sends each API call as a form-encoded POST to the server base plus "api/" plus the call name,
 * and parses the reply as one JSON object. The public methods only name the endpoint and pass
 * parameters as alternating name and value arguments to post. Post builds the body, opens a new
 * connection with 15-second timeouts, and disconnects whatever the outcome. Calls block the
 * calling thread until the reply arrives or a timeout ends them.
 */
package jp.co.dratenix.r_wclinic.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * クリニックのサーバーとの通信
 * 各APIへパラメータをPOSTし、返ってきたJSONを返す（取得できなかった場合はnull）
 */
public class HttpConnection {

	/** サーバーのアドレスを指定するシステムプロパティ */
	public static final String SERVER_PROPERTY = "r_wclinic.server";
	private static final String DEFAULT_SERVER = "https://service.example/app/";
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public JSONObject getEtcMenu(int clinicId) {
		return post("getEtcMenu", "clinic_id", clinicId);
	}

	public JSONObject login(String mail, String pass, String regId) {
		return post("login", "mail", mail, "pass", pass, "regid", regId);
	}

	public JSONObject getAllClinic(int clinicId) {
		return post("getAllClinic", "clinic_id", clinicId);
	}

	public JSONObject getNextReserve(int clinicId, int userId) {
		return post("getNextReserve", "clinic_id", clinicId, "user_id", userId);
	}

	public JSONObject getNewsAndClearBadge(int clinicId, int userId) {
		return post("getNewsAndClearBadge", "clinic_id", clinicId, "user_id", userId);
	}

	public JSONObject getClinic(int clinicId) {
		return post("getClinic", "clinic_id", clinicId);
	}

	public JSONObject getReserve(int clinicId, int userId) {
		return post("getReserve", "clinic_id", clinicId, "user_id", userId);
	}

	public JSONObject getFutureReserve(int clinicId, int userId) {
		return post("getFutureReserve", "clinic_id", clinicId, "user_id", userId);
	}

	public JSONObject reserveCancel(int clinicId, int userId, String reserveId) {
		return post("reserveCancel", "clinic_id", clinicId, "user_id", userId, "reserve_id", reserveId);
	}

	public JSONObject getPoint(int clinicId, int userId) {
		return post("getPoint", "clinic_id", clinicId, "user_id", userId);
	}

	public JSONObject getPaymentAccount(int clinicId, int userId) {
		return post("getPaymentAccount", "clinic_id", clinicId, "user_id", userId);
	}

	/**
	 * パラメータ（名前と値の組）をフォーム形式でPOSTし、応答をJSONとして返す
	 */
	private JSONObject post(String api, Object... params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				if (i > 0) {
					body.append('&');
				}
				// Only values are URL-encoded and names go in raw, e.g. ("clinic_id", 1,
				// "user_id", 12) gives clinic_id=1&user_id=12.
				body.append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}

			// The base must end with a slash, since "api/" is appended to it directly.
			connection = (HttpURLConnection) new URL(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "api/" + api).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body is fully written and its stream closed before the status is requested.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status but 200, other 2xx codes included, returns null without reading the body;
			// the finally block still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			ByteArrayOutputStream received = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					received.write(buffer, 0, n);
				}
			}
			// An array or an empty body raises JSONException, which the catch below turns into
			// null.
			return new JSONObject(received.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
