/*
 * Runs identity verification by photo: it fetches upload credentials, uploads the local file
 * through OssUtil, posts the resulting URL as the verification photo, then re-fetches the user
 * detail before telling the view the upload succeeded. Each step starts only inside the previous
 * step's success callback. It also loads the current verification status for the view.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.OssResp;
import adult.women.hookup.net.response.VerifyDetailStatusResp;
import adult.women.hookup.presenter.contact.IdentityVerifyContact;
import adult.women.hookup.util.ErrorToastUtil;
import adult.women.hookup.util.OssUtil;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class IdentityVerifyPresenter extends BasePresenter<IdentityVerifyContact.View> implements IdentityVerifyContact.Presenter {

	private final UserRepository mUserRepository;

	public IdentityVerifyPresenter(LifecycleOwner lifecycleOwner) {
		mUserRepository = new UserRepositoryImpl(lifecycleOwner);
	}

	@Override
	public void uploadVerifyPhoto(final String photoPath) {
		// The OssResp returned here is what OssUtil uses for the upload, so no upload starts if
		// this request fails.
		mUserRepository.getOss(5, new RequestListener<OssResp>(getView()) {
			@Override
			public void success(OssResp ossResp) {
				OssUtil.updateFile(photoPath, ossResp, new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(String s) {
						// Each value the upload emits is taken as the photo URL and sent to the
						// server.
						syncToServer(s);
					}

					@Override
					public void onError(Throwable e) {
						IdentityVerifyPresenter.this.getView().dismissLoading();
						IdentityVerifyPresenter.this.getView().showErrorMsg("the photo upload failed, please try again later");
					}

					@Override
					public void onComplete() {
					}
				});
			}

			@Override
			public void onRequestError(ServerLogicException e) {
				IdentityVerifyPresenter.this.getView().showErrorMsg(e.getMsg());
			}
		});
	}

	private void syncToServer(final String verifyPhotoUrl) {
		mUserRepository.identityVerify(verifyPhotoUrl, new RequestListener<JsonElement>(getView()) {
			@Override
			public void success(JsonElement jsonElement) {
				// The view hears of success only after this user-detail request succeeds too.
				mUserRepository.userDetail(new RequestListener<UserDetail>(IdentityVerifyPresenter.this.getView()) {
					@Override
					public void success(UserDetail userDetail) {
						IdentityVerifyPresenter.this.getView().dismissLoading();
						IdentityVerifyPresenter.this.getView().onVerifyPhotoUploadSuccess();
					}
				});
			}

			@Override
			public void onRequestError(ServerLogicException e) {
				IdentityVerifyPresenter.this.getView().dismissLoading();
				int errorCode = e.getErrorCode();
				// Codes -111 and -11 go to onAvatarCheckFailed together with the uploaded URL; any
				// other code is shown as a toast.
				if (errorCode == -111 || errorCode == -11) {
					IdentityVerifyPresenter.this.getView().onAvatarCheckFailed(e.getMsg(), verifyPhotoUrl);
				} else {
					ErrorToastUtil.showErrorMsg(e.getMsg(), true);
				}
			}
		});
	}

	@Override
	public void getVerifyDetail() {
		mUserRepository.getVerifyDetail(new RequestListener<VerifyDetailStatusResp>() {
			@Override
			public void success(VerifyDetailStatusResp verifyDetailStatusResp) {
				IdentityVerifyPresenter.this.getView().dismissLoading();
				IdentityVerifyPresenter.this.getView().getVerifyDetailSuccess(verifyDetailStatusResp);
			}

			@Override
			public void onError(Throwable throwable) {
				// Errors routed to onError reach the view as getVerifyDetailFailed, without a
				// message.
				IdentityVerifyPresenter.this.getView().getVerifyDetailFailed();
			}
		});
	}
}
