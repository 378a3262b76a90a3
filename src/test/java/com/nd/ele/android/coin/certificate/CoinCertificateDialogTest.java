/*
 * Robolectric tests that drive the e-coin certificate dialogs against the local stub servers and
 * check the text, toasts and broadcasts that result. Each test gets running stubs and a sample
 * activity from setUp, logs in a user, then opens either the usable-certificates dialog or the
 * confirm dialog directly. It then polls with idleUntil until loading ends or a new broadcast
 * arrives. A receiver registered in setUp records the use-success and use-error actions of
 * UseConfirmDialogFragment into mResults in arrival order, so a test can check several outcomes
 * one after another. tearDown logs out and stops the stubs again.
 */
package com.nd.ele.android.coin.certificate;

import static com.nd.hy.android.course.CourseTestUtil.idle;
import static com.nd.hy.android.course.CourseTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.ele.android.coin.certificate.main.R;
import com.nd.ele.android.coin.certificate.main.config.CoinCertificateConfig;
import com.nd.ele.android.coin.certificate.main.provider.CoinCertificateProvider;
import com.nd.ele.android.coin.certificate.main.viewpresenter.available.AvailableCoinCertificateDialogFragment;
import com.nd.ele.android.coin.certificate.main.viewpresenter.sample.SampleCoinCertificateActivity;
import com.nd.ele.android.coin.certificate.main.viewpresenter.use.UseConfirmDialogFragment;
import com.nd.hy.android.e.train.certification.library.view.activity.EleTrainCertificationTrainIntroActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinCertificateDialogTest {

    /**
     * Holds the broadcast actions in arrival order. In aSpentOrExpiredCertificateIsRefused,
     * indexes 0, 1 and 2 match its three use calls.
     */
    private final List<String> mResults = new ArrayList<>();
    private FragmentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // StubServers.start brings up the training server and voucher gateway together and links
        // them. A certificate spent with object type "train" therefore unlocks that training on
        // the training stub, which the unlock test relies on.
        StubServers.start();
        mActivity = Robolectric.buildActivity(SampleCoinCertificateActivity.class).setup().get();
        IntentFilter filter = new IntentFilter(UseConfirmDialogFragment.ACTION_USE_COIN_CERTIFICATE_SUCCESS);
        filter.addAction(UseConfirmDialogFragment.ACTION_USE_COIN_CERTIFICATE_ERROR);
        // Listens for both use actions on the activity's local broadcast manager and keeps only
        // the action string.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mResults.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // Logs out before stopping the stubs so the next test starts with no logged-in user and
        // must log in itself.
        UCManager.getInstance().logout();
        StubServers.stop();
    }



    /**
     * Opens the usable-certificates dialog for training trainId, named "Data Science". It then
     * waits up to 10000 ms until rl_loading is gone, which happens after a list, the empty tip or
     * the network error is shown.
     */
    private View showUsable(String trainId) throws Exception {
        CoinCertificateProvider.showUsableCoinCertificateDialogFragment(mActivity.getSupportFragmentManager(),
                new CoinCertificateConfig.Builder().setObjectId(trainId).setObjectType("train")
                        .setObjectName("Data Science").build());
        // Lets the dialog be added before it is looked up by tag; an earlier lookup could return
        // null.
        idle(100);
        final View root = dialog(AvailableCoinCertificateDialogFragment.TAG).getView();
        idleUntil(10000, () -> root.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return root;
    }

    /**
     * Returns null when no fragment has the tag, which the tests use to check that a dialog was
     * dismissed.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The view under id must be a TextView, or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the training page from its page address, as the app does, and waits for its state. */
    private FragmentActivity openTraining(String trainId) throws Exception {
        // Goes through the app's page router, like the app does. Robolectric only records the
        // started intent, so the next line builds the training activity from that intent.
        AppFactory.instance().goPage(mActivity, "cmp://com.nd.hy.elearning/trainInfo?targetId=" + trainId
                + "&targetName=Data%20Science");
        final FragmentActivity training = Robolectric.buildActivity(EleTrainCertificationTrainIntroActivity.class,
                shadowOf(mActivity).getNextStartedActivity()).setup().get();
        // Waits until the training page's loading view is gone, so the enrol button shows the
        // loaded state.
        idleUntil(10000, () -> training.findViewById(com.nd.hy.android.e.train.certification.brary.R.id
                .ele_etc_fg_train_intro_loading).getVisibility() == View.GONE);
        return training;
    }

    /**
     * Reads the enrol button text: "Unlock the training" while locked, "Enrol now" once unlocked.
     */
    private static String button(FragmentActivity training) {
        return text(training.getWindow().getDecorView(),
                com.nd.hy.android.e.train.certification.brary.R.id.ele_etc_enroll_train_button);
    }

    @Test
    public void aUsableCertificateUnlocksTheTrainingFromItsPage() throws Exception {
        // alice is the user whom the stubs give two usable certificates for "t-data", as the count
        // check below shows.
        UCManager.getInstance().login("alice", "alice123");
        final FragmentActivity training = openTraining("t-data");
        assertEquals("Unlock the training", button(training));
        training.findViewById(com.nd.hy.android.e.train.certification.brary.R.id.ele_etc_enroll_train_button)
                .performClick();
        idle(100);
        final View available = ((DialogFragment) training.getSupportFragmentManager()
                .findFragmentByTag(AvailableCoinCertificateDialogFragment.TAG)).getView();
        idleUntil(10000, () -> available.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        RecyclerView list = (RecyclerView) available.findViewById(R.id.rv_coin_certificate);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Training voucher 2026", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("Valid until 2099-12-31", text(list.getChildAt(0), R.id.tv_validity_term));

        // Tapping a certificate closes the list dialog and opens the confirm dialog, whose text
        // names the training.
        list.getChildAt(0).performClick();
        idle(200);
        assertNull(training.getSupportFragmentManager().findFragmentByTag(AvailableCoinCertificateDialogFragment.TAG));
        View confirm = ((DialogFragment) training.getSupportFragmentManager()
                .findFragmentByTag(UseConfirmDialogFragment.TAG)).getView();
        assertEquals("It will unlock \"Data Science\". A certificate can be used only once.", text(confirm, R.id.tv_content));
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming spends the certificate at the gateway stub, whose listener unlocks "t-data"
        // for alice. The page then refreshes its button to "Enrol now".
        idleUntil(10000, () -> "Enrol now".equals(button(training)));
        assertEquals("The training is unlocked", ShadowToast.getTextOfLatestToast());
        // Reopening the page loads it anew, so "Enrol now" here shows that the unlock is kept by
        // the training stub and not only on the old page.
        assertEquals("Enrol now", button(openTraining("t-data")));
    }

    @Test
    public void aSpentOrExpiredCertificateIsRefused() throws Exception {
        UCManager.getInstance().login("alice", "alice123");
        // "ucc-3" is refused as out of its validity term. "ucc-1" succeeds once and is refused the
        // second time, so a certificate can be spent only once.
        use("ucc-3");
        assertEquals(UseConfirmDialogFragment.ACTION_USE_COIN_CERTIFICATE_ERROR, mResults.get(0));
        assertEquals("The certificate is out of its validity term", ShadowToast.getTextOfLatestToast());

        use("ucc-1");
        assertEquals(UseConfirmDialogFragment.ACTION_USE_COIN_CERTIFICATE_SUCCESS, mResults.get(1));
        use("ucc-1");
        assertEquals(UseConfirmDialogFragment.ACTION_USE_COIN_CERTIFICATE_ERROR, mResults.get(2));
        assertEquals("The certificate has been used", ShadowToast.getTextOfLatestToast());
    }

    private void use(String coinCertificateId) throws Exception {
        // Counting before showing the dialog makes the wait below end only on a broadcast from
        // this use.
        final int before = mResults.size();
        UseConfirmDialogFragment.newInstance(new CoinCertificateConfig.Builder().setObjectId("t-data")
                .setObjectType("train").setObjectName("Data Science").build(), coinCertificateId)
                .show(mActivity.getSupportFragmentManager(), UseConfirmDialogFragment.TAG);
        idle(200);
        dialog(UseConfirmDialogFragment.TAG).getView().findViewById(R.id.tv_confirm).performClick();
        // After the broadcast, a short extra wait gives the dialog time to finish before callers
        // read the latest toast.
        idleUntil(10000, () -> mResults.size() > before);
        idle(100);
    }

    @Test
    public void noCertificatesShowTheEmptyTipAndCancelCloses() throws Exception {
        // bob gets no certificates from the stubs, so the dialog shows its empty tip instead of a
        // list.
        UCManager.getInstance().login("bob", "bob123");
        View available = showUsable("t-data");
        assertEquals(View.VISIBLE, available.findViewById(R.id.rl_tip).getVisibility());
        assertEquals("You have no e-coin certificate that can be used here", text(available, R.id.tv_tip));
        available.findViewById(R.id.tv_cancel).performClick();
        idle(100);
        assertNull(dialog(AvailableCoinCertificateDialogFragment.TAG));
    }

    @Test
    public void aPauseWhileLoadingReloadsOnResume() throws Exception {
        UCManager.getInstance().login("alice", "alice123");
        // Uses its own controller, not the activity from setUp, so the test can pause and resume
        // it. mActivity is replaced so that dialog() looks in this activity.
        ActivityController<SampleCoinCertificateActivity> controller =
                Robolectric.buildActivity(SampleCoinCertificateActivity.class).setup();
        mActivity = controller.get();
        CoinCertificateProvider.showUsableCoinCertificateDialogFragment(mActivity.getSupportFragmentManager(),
                new CoinCertificateConfig.Builder().setObjectId("t-data").setObjectType("train")
                        .setObjectName("Data Science").build());
        // Attaches the dialog at once so that the pause below falls while its certificates are
        // still loading; after resume the list must still end with both of alice's certificates.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        controller.pause().resume();
        final View root = dialog(AvailableCoinCertificateDialogFragment.TAG).getView();
        idleUntil(10000, () -> root.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rv_coin_certificate)).getAdapter().getItemCount());
    }

    @Test
    public void anUnreachableGatewayShowsTheNetworkError() throws Exception {
        // With the stubs down, the dialog's request cannot connect; loading still ends and the tip
        // shows the network error.
        StubServers.stop();
        UCManager.getInstance().login("alice", "alice123");
        View available = showUsable("t-data");
        assertEquals(View.GONE, available.findViewById(R.id.rl_loading).getVisibility());
        assertEquals("Network error, please try again", text(available, R.id.tv_tip));
    }
}
