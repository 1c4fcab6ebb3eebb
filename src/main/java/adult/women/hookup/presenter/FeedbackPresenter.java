/*
 * Sends user feedback, optionally with photos. With photos, feedback first obtains upload
 * credentials from the repository, uploads the files through OssUtil and passes the resulting
 * paths to submitContentFeedback; without photos it submits directly. The final request carries
 * the paths as one comma-separated string.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.OssResp;
import adult.women.hookup.net.response.SuccessEmptyResp;
import adult.women.hookup.presenter.contact.FeedbackContact;
import adult.women.hookup.util.OssUtil;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter extends BasePresenter<FeedbackContact.View> implements FeedbackContact.Presenter {

    private final UserRepository mUserRepository;

    public FeedbackPresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
    }

    @Override
    public UserDetail getUserDetailByLocal() {
        // Reads the user detail from local storage rather than from the server.
        return mUserRepository.userDetailFromLocal();
    }

    @Override
    public void feedback(String email, String feedbackContent, ArrayList<String> allPhoto) {
        // A null or empty photo list skips the upload and submits with no images.
        if (allPhoto != null && !allPhoto.isEmpty()) {
            // Upload pictures first, then submit with their urls
            mUserRepository.getOss(getView().feedbackType(), new RequestListener<OssResp>() {
                @Override
                public void success(OssResp ossResp) {
                    OssUtil.updateFile(allPhoto, ossResp, new Observer<List<String>>() {
                        @Override
                        public void onNext(List<String> paths) {
                            // Submission runs once for each emitted list of uploaded paths.
                            submitContentFeedback(paths, email, feedbackContent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An upload failure ends the flow here: loading is dismissed and no
                            // feedback is sent.
                            getView().dismissLoading();
                            getView().showMsg("File save failed, please try again");
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
                }
            });
        } else {
            submitContentFeedback(null, email, feedbackContent);
        }
    }

    private void submitContentFeedback(List<String> imagePaths, String email, String feedbackContent) {
        // Stays empty when there are no images, so the request still carries an image field.
        String img = "";
        if (imagePaths != null && !imagePaths.isEmpty()) {
            StringBuilder sbf = new StringBuilder();
            for (String path : imagePaths) {
                sbf.append(path).append(",");
            }
            String temp = sbf.toString();
            // Drops the trailing comma left by the loop: paths "a" and "b" build "a,b," and become
            // "a,b".
            img = temp.substring(0, temp.length() - 1);
        }

        mUserRepository.feedback(feedbackContent, email, img, new RequestListener<SuccessEmptyResp>(getView()) {
            @Override
            public void success(SuccessEmptyResp successEmptyResp) {
                getView().dismissLoading();
                getView().onFeedbackSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException ex) {
                getView().showErrorMsg(ex.getMsg());
            }
        });
    }
}
