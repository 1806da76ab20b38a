/*
 * Uploads a local image through UploadFileService and reports through an UploadListener. start is
 * called at once on the caller's thread, and success or fail follows later on the main thread. One
 * shared instance serves all callers.
 */
package com.galritra.net;

import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.entity.home.ResponseData;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Uploads one image file to the image server and tells the listener its URL.
 */
public class UploadFile {

    private static final UploadFile instance = new UploadFile();

    public static UploadFile getInstance() {
        return instance;
    }

    /**
     * An inner, non-static class, so a listener must be created through an instance, as in
     * UploadFile.getInstance().new UploadListener() {...}.
     */
    public abstract class UploadListener {
        public abstract void start();

        public abstract void success(String url);

        public abstract void fail(String msg);
    }

    public void uploadFile(String path, final UploadListener listener) {
        listener.start();
        // The whole file goes up as one part with an image media type, and the request runs on an
        // IO thread.
        RestAPI.getInstance().uploadFileService().uploadImage(RequestBody.create(MediaType.parse("image/*"), new File(path)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<UploadResult>>>() {
                    @Override
                    public void call(ResponseData<List<UploadResult>> response) {
                        // Only the first result's url is reported. A zero code with an empty list
                        // still counts as failure and passes on the server's message, which may be
                        // null.
                        if (response.state.code == 0 && response.data != null && !response.data.isEmpty()) {
                            listener.success(response.data.get(0).url);
                        } else {
                            listener.fail(response.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network or parse error reports the throwable's own message.
                        listener.fail(throwable.getMessage());
                    }
                });
    }
}
