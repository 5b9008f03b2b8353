/*
 * Robolectric tests of AsyncWorker against the test server. A subclass requests the area list with
 * executePost and records what reaches its callbacks. The tests cover a normal reply, a stopped
 * server, and cancellation while the progress dialog is up, plus a LorritraEditText built from
 * only a context.
 */
package com.lorritra.library.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorritra.library.view.LorritraEditText;
import com.lorritra.mobilephone.wxdew.AppTest;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A subclass of AsyncWorker as a caller writes one: executePost in the background, the reply on the main thread.
 * Also the library's edit field built in code.
 */
public class AsyncWorkerTest extends AppTest {

    static class AreaWorker extends AsyncWorker {
        String id, data, error;
        /**
         * Starts at 1, so reading 0 later proves onPostResponse set it.
         */
        int status = 1;

        AreaWorker(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // "areas" is the id the test expects back in the callbacks; no parameters are sent.
            return executePost("areas", AppConfig.URL_BASE + AppConfig.URL_GET_AREA, null);
        }

        @Override
        protected void onPostResponse(String id, int status, String message, Object data, String requestCode) {
            this.id = id;
            this.status = status;
            // The cast expects the reply body to arrive as a String.
            this.data = (String) data;
        }

        @Override
        protected void onResultError(String id, String msg) {
            this.id = id;
            this.error = msg;
        }
    }

    @Test
    public void replyReachesOnPostResponse() {
        AreaWorker worker = new AreaWorker(RuntimeEnvironment.getApplication());
        worker.execute();
        // Both callbacks set id, so a non-null id means one of them has run.
        waitUntil(() -> worker.id != null);
        assertEquals("areas", worker.id);
        assertEquals(0, worker.status);
        assertTrue(worker.data.contains("北京市"));
    }

    @Test
    public void noReplyReachesOnResultError() {
        // With the server stopped the request gets no reply, and the expected message is the one
        // the worker then receives in onResultError.
        server.stop();
        AreaWorker worker = new AreaWorker(RuntimeEnvironment.getApplication());
        worker.execute();
        waitUntil(() -> worker.id != null);
        assertEquals("服务器无响应", worker.error);
    }

    @Test
    public void cancelWhileTheRequestRunsDismissesTheProgressDialog() {
        AreaWorker worker = new AreaWorker(RuntimeEnvironment.getApplication()) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // Sleeps long enough that the work is still running when cancel is called;
                    // cancel(true) interrupts the sleep.
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    // cancelled
                }
                return null;
            }
        };
        worker.setShowProgressDialogTips(true);
        worker.setProgressDialogTips("正在加载数据……");
        worker.execute();
        // The dialog must already be showing when execute returns, before the background work
        // ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        worker.cancel(true);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editTextBuiltInCodeTakesTitleAndText() {
        LorritraEditText field = new LorritraEditText(RuntimeEnvironment.getApplication());
        field.setTitle("发动机号:");
        field.setText("E1000001");
        assertEquals("E1000001", field.getText());
    }
}
