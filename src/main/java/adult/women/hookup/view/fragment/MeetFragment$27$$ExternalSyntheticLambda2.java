/*
 * Click listener that stores an owner of type MeetFragment$27, five TextViews and a UserDetail
 * when it is built, and on every click passes all of them plus the clicked view to the owner's
 * _lambda$onBind$2$adult_women_hookup_view_fragment_MeetFragment$27.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.bean.UserDetail;

import android.view.View;
import android.widget.TextView;

public final class MeetFragment$27$$ExternalSyntheticLambda2 implements View.OnClickListener {
    public final MeetFragment$27 f$0;

    public final TextView f$1;

    public final TextView f$2;

    public final TextView f$3;

    public final TextView f$4;

    public final TextView f$5;

    public final UserDetail f$6;

    /**
     * Fields keep argument order: onClick forwards f$1 to f$5, then f$6, then the view, so this
     * order must match the target method's parameters.
     */
    public MeetFragment$27$$ExternalSyntheticLambda2(MeetFragment$27 meetFragment$27, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, UserDetail userDetail) {
        this.f$0 = meetFragment$27;
        this.f$1 = textView;
        this.f$2 = textView2;
        this.f$3 = textView3;
        this.f$4 = textView4;
        this.f$5 = textView5;
        this.f$6 = userDetail;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.f$0._lambda$onBind$2$adult_women_hookup_view_fragment_MeetFragment$27(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, view);
    }
}
