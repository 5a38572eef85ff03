/*
 * Tab-based home screen built on MainActivity, so it inherits that layout and its Umeng hooks,
 * with a TabMenuFragment placed in fragment_container. Module requests go to the tab fragment's
 * switchModual, whether they come from the intent's extra bundle on each resume or from HomeEvent.
 * isMore decides what Back does: when set, Back returns to the tabs; otherwise it asks to exit.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.zenbefen.android.app.jishixinwen.R;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TabMenuFragment;
import com.zenbefen.android.factory.util.Go2Util;

public class MainTabActivity extends MainActivity implements HomeEvent {

        /**
         * Static, so getTabFragment and other callers see the instance from the latest onCreate.
         */
        public static TabMenuFragment tabFragment;
        private boolean isMore = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // none restored: the fragments are all added anew below
        super.onCreate(null);

        tabFragment = new TabMenuFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, tabFragment).commit();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getModuleData();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getModuleData() {
        bundle = getIntent().getBundleExtra("extra");
        // When no extra was sent, the null bundle is passed on unchanged. Overwriting extra with a
        // string keeps the next resume from repeating the switch.
        gotoChild(bundle);
        getIntent().putExtra("extra", "");
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void toHome() {
            // Clears isMore so that the next Back asks to exit.
            isMore = false;
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.anim_fade_in,
                            com.zenbefen.android.widget.umeng.R.anim.slide_out_right)
                    // show, not replace: the support library here (r7) drops a fragment replaced
                    // by itself, which emptied the home instead of returning to the tabs.
                    .show(tabFragment).commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            Log.d("app_factory", "isMore = " + isMore);

            if (isMore) {
                toHome();
            } else {
                MainApplication
                        .getInstance()
                        .exitApp(
                                MainTabActivity.this,
                                getString(com.zenbefen.android.factory.R.string.confirm_exit_system),
                                getString(com.zenbefen.android.widget.umeng.R.string.app_name));
            }
            // Back is always consumed here; other keys return false.
            return true;
        }
        return false;
    }

    @Override
    public void rightClick() {
        // Falls back to the literal "sign" when no module sign is set.
        Go2Util.goUserCenterActivity(mContext, TextUtils.isEmpty(sign)?"sign":sign);
    }

    @Override
    public void gotoChild(Bundle bundle) {
        tabFragment.switchModual(bundle);
    }


    public TabMenuFragment getTabFragment() {
        return tabFragment;
    }

}
