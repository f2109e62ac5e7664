/*
 * Builds a watch face binary from a zipped template on a background thread and reports the result
 * on the Android main thread. productWatchFaceByzip chains three stages: unzip and locate the WF
 * root, convert each image source, then rewrite WFTemplate.xml with the caller's variables and
 * call the native mainBinWatchFaceBin, which returns the output path. An empty string travels down
 * the chain in place of an error, so each stage skips its work once an earlier one has failed. The
 * callback overload maps an empty result to failure and any other value to success.
 */
package com.calrovia.device.watchfacetool;

import android.text.TextUtils;

import com.calrovia.device.watchfacetool.Utils.BitmapUtils;
import com.calrovia.device.watchfacetool.Utils.FileTool;
import com.calrovia.device.watchfacetool.Utils.LogUtils;
import com.calrovia.device.watchfacetool.model.LSWatchFaceParam;
import com.calrovia.device.watchfacetool.xml.domiml.DomXmlParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WatchFaceTool {
    public static final String  TAG = WatchFaceTool.class.getSimpleName();
    /**
     * Implemented in the library loaded below. A null or empty return is treated as a failed
     * build.
     */
    public  native String mainBinWatchFaceBin(String rootPathofTemplate, String faceType);

    static {
        // Runs when the class is first initialised. If the library is missing, an
        // UnsatisfiedLinkError is raised at that point.
        System.loadLibrary("calrovia-device-watchfacetool");
    }


    public void productWatchFaceByzip(LSWatchFaceParam lsWatchFaceParam, Observer observer){
          // The value emitted by just is ignored, because unzipAndMakeRootPath uses the path
          // captured at construction.
          Observable.just(lsWatchFaceParam.getResPath()).flatMap(FileTool.unzipAndMakeRootPath(lsWatchFaceParam.getResPath())).flatMap(new Function<String, ObservableSource>() {

                @Override
                public ObservableSource apply(@NonNull String rootPathofTemplate) throws Exception {
                    return BitmapUtils.tranBitmapRgb565(rootPathofTemplate,lsWatchFaceParam.getImgSources());
                }
            }).flatMap(new Function<String, ObservableSource>() {
                @Override
                public ObservableSource apply(@NonNull String rootPathofTemplate) throws Exception {
                    // This source emits one value and never calls onComplete, so the observer's
                    // onComplete is never reached.
                    return new ObservableSource() {
                        @Override
                        public void subscribe(Observer observer) {
                            // An empty root means an earlier stage failed, so the XML update and
                            // the native build are skipped.
                            if(!TextUtils.isEmpty(rootPathofTemplate)){
                                DomXmlParser domXmlParser = new DomXmlParser();
                                domXmlParser.updateFaceXml(rootPathofTemplate + "WFTemplate.xml",lsWatchFaceParam.getVariable());
                                String watchFacePath = mainBinWatchFaceBin(rootPathofTemplate,lsWatchFaceParam.getFaceType().strType);
                                if(TextUtils.isEmpty(watchFacePath)){
                                    LogUtils.i(TAG,"productWatchFace |make watchfaceBin fail ");
                                    observer.onNext("");
                                }else{
                                    LogUtils.i(TAG,"productWatchFace | success path = " + watchFacePath);
                                    observer.onNext(watchFacePath);
                                }
                            }else{
                                observer.onNext("");
                            }
                        }
                    };
                }
            }).subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(observer);

    }

    /**
     * An empty result reaches onWatchFaceProductFail with an empty message. onError passes the
     * exception message, which may be null.
     */
    public void productWatchFaceByzip(LSWatchFaceParam lsWatchFaceParam, WatchFaceCallback watchFaceCallback) {
        productWatchFaceByzip(lsWatchFaceParam, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull String watchPath) {
                if(TextUtils.isEmpty(watchPath)){
                    watchFaceCallback.onWatchFaceProductFail("");
                }else{
                    watchFaceCallback.onWatchFaceProductSuccess(watchPath);
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                watchFaceCallback.onWatchFaceProductFail(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static WatchFaceTool getInstance() {
        return ourInstance;
    }

    /**
     * Created eagerly when the class loads. The implicit public constructor still allows other
     * instances.
     */
    public static final WatchFaceTool ourInstance = new WatchFaceTool();

}
