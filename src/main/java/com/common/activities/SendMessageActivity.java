/*
 * Sends a message the user types for a campaign received in the bundle, and closes the screen when
 * the server reports success.
 */
package com.common.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.common.R;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.models.ExportResponse;
import galbeza.framework.models.my_patient.CampaignData;
import galbeza.framework.utility.BaseApiRequestGenerator;

public class SendMessageActivity extends BaseActivity {
    /**
     * Read from the "KEY_SERIALIZABLE_OBJECT" bundle entry in loadBundle; the typed message is
     * written into it before sending.
     */
    private CampaignData campaignData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        initToolBar("Send Message");
        setOnClickListener(R.id.btn_cancel, R.id.btn_send);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_send) {
            String message = getEditText(R.id.et_message);
            // TextUtils.isEmpty is true for null or an empty string, so a message of only spaces
            // still passes.
            if (TextUtils.isEmpty(message)) {
                showToast("Message can not be empty");
                return;
            }
            campaignData.setMessage(message);
            sendMessage(campaignData);
        }
    }

    private void sendMessage(CampaignData campaignData) {
        // Request id 191 routes the response to the matching case in onPostExecute.
        executeTask(191, BaseApiRequestGenerator.sendMessage(campaignData));
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        super.loadBundle(bundle);
        campaignData = (CampaignData) bundle.getSerializable("KEY_SERIALIZABLE_OBJECT");
    }

    @Override
    public void onPostExecute(Object result, int requestId, Object... parts) {
        super.onPostExecute(result, requestId, parts);
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (requestId) {
            case 191:
                ExportResponse exportResponse = (ExportResponse) result;
                showToast(exportResponse.getMessage());
                // The server's message is shown in both cases; on an error flag the screen stays
                // open, so the user can edit the message and send it again.
                if (!exportResponse.getError()) {
                    finish();
                }

                break;
        }
    }
}
