// Stand-in for the afinal library's FinalHttp: hands each request on to OkHttp and calls the AjaxCallBack on the Android main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FinalHttp {
	private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

	private OkHttpClient client = new OkHttpClient();
	private final Map<String, String> headers = new LinkedHashMap<>();

	/** Connect, read and write timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		client = client.newBuilder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.writeTimeout(timeout, TimeUnit.MILLISECONDS)
				.build();
	}

	/** Any count above 0 lets a failed connection be retried. */
	public void configRequestExecutionRetryCount(int count) {
		// Only whether to retry is kept, not the count, while afinal retries a failed request up
		// to count times.
		client = client.newBuilder().retryOnConnectionFailure(count > 0).build();
	}

	/** Sent with every later request; a second value for a name replaces the first. */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		send(request(url).get().build(), callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(request(url).post(body(params)).build(), callBack);
	}

	public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
		RequestBody body;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			entity.writeTo(out);
			String type = contentType != null ? contentType
					: entity.getContentType() != null ? entity.getContentType().getValue() : null;
			body = RequestBody.create(type != null ? MediaType.parse(type) : OCTET_STREAM, out.toByteArray());
		} catch (IOException e) {
			fail(callBack, e, 0, e.getMessage());
			return;
		}
		send(request(url).post(body).build(), callBack);
	}

	/**
	 * Saves the reply to target. With isResume an existing file is continued from its length.
	 * onLoading reports progress; onSuccess gets the file.
	 */
	public void download(String url, final String target, boolean isResume, final AjaxCallBack<File> callBack) {
		final File file = new File(target);
		final long existing = isResume && file.isFile() ? file.length() : 0;
		Request.Builder rb = request(url).get();
		if (existing > 0) {
			rb.header("Range", "bytes=" + existing + "-");
		}
		onMain(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		client.newCall(rb.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callBack, e, 0, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try (ResponseBody body = response.body()) {
					if (response.code() == 416 && existing > 0) {
						succeed(callBack, file);
						return;
					}
					if (!response.isSuccessful()) {
						fail(callBack, new IOException("HTTP " + response.code()), response.code(), response.message());
						return;
					}
					boolean append = response.code() == 206;
					long done = append ? existing : 0;
					long length = body.contentLength();
					long total = length < 0 ? -1 : length + done;
					int lastPercent = -1;
					try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							done += n;
							// Progress goes out at each change of whole percent, while afinal
							// reports it at a time interval set on the AjaxCallBack.
							if (total > 0) {
								int percent = (int) (done * 100 / total);
								if (percent != lastPercent) {
									lastPercent = percent;
									final long current = done;
									onMain(new Runnable() {
										public void run() {
											callBack.onLoading(total, current);
										}
									});
								}
							}
						}
					}
					succeed(callBack, file);
				} catch (IOException e) {
					fail(callBack, e, 0, e.getMessage());
				}
			}
		});
	}

	private Request.Builder request(String url) {
		Request.Builder rb = new Request.Builder().url(url);
		for (Map.Entry<String, String> h : headers.entrySet()) {
			rb.header(h.getKey(), h.getValue());
		}
		return rb;
	}

	private static RequestBody body(AjaxParams params) {
		if (params == null) {
			return new FormBody.Builder().build();
		}
		if (params.getFileParams().isEmpty()) {
			FormBody.Builder fb = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
				fb.add(e.getKey(), e.getValue());
			}
			return fb.build();
		}
		MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
			mb.addFormDataPart(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			File f = e.getValue();
			mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(OCTET_STREAM, f));
		}
		return mb.build();
	}

	/** Sends the request; a successful reply reaches onSuccess as its body text. */
	private <T> void send(Request request, final AjaxCallBack<T> callBack) {
		onMain(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callBack, e, 0, e.getMessage());
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Call call, Response response) {
				try (ResponseBody body = response.body()) {
					String text = body.string();
					if (response.isSuccessful()) {
						succeed(callBack, (T) text);
					} else {
						fail(callBack, new IOException("HTTP " + response.code()), response.code(),
								text.isEmpty() ? response.message() : text);
					}
				} catch (IOException e) {
					fail(callBack, e, 0, e.getMessage());
				}
			}
		});
	}

	private static <T> void succeed(final AjaxCallBack<T> callBack, final T result) {
		onMain(new Runnable() {
			public void run() {
				callBack.onSuccess(result);
			}
		});
	}

	private static void fail(final AjaxCallBack<?> callBack, final Throwable t, final int code, final String msg) {
		onMain(new Runnable() {
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
