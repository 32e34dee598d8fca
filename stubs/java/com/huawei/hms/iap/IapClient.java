/* Stand-in for the HMS IAP client (not the real SDK). It answers UNPAID: the purchase intent has
 * no checkout to open, so nothing is bought. Only a test's own call sets otherwise:
 * setPurchase(data, signature) makes the checkout open and answer that purchase (result extras
 * "returnCode" 0, "inAppPurchaseData", "inAppDataSignature"; the purchase stays owned until
 * consumed), and setAgreementAccepted(false) makes purchases fail with 60050 until accepted again.
 * No signature is made here: the purchase carries the one the test gave. */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    private static final String ACTION_CHECKOUT = "com.huawei.hms.stand_in.CHECKOUT";
    private static final String ACTION_AGREEMENT = "com.huawei.hms.stand_in.IAP_AGREEMENT";
    private static final int AGREEMENT_NEEDED = 60050;

    private static String sPurchaseData;
    private static String sPurchaseSignature;
    private static boolean sAgreementAccepted = true;

    /**
     * The purchase the checkout answers with (null: none, unpaid).
     */
    public static void setPurchase(String inAppPurchaseData, String inAppDataSignature) {
        sPurchaseData = inAppPurchaseData;
        sPurchaseSignature = inAppDataSignature;
    }

    public static void setAgreementAccepted(boolean accepted) {
        sAgreementAccepted = accepted;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // This always succeeds here, whereas HMS fails this check when the account is not signed
        // in or IAP is not offered where the user is.
        return Task.success(new IsEnvReadyResult(0));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!sAgreementAccepted) {
            return Task.failure(new IapApiException(new Status(AGREEMENT_NEEDED, new Intent(ACTION_AGREEMENT))));
        }
        Intent checkout = null;
        if (sPurchaseData != null) {
            checkout = new Intent(ACTION_CHECKOUT).putExtra("returnCode", 0)
                    .putExtra("inAppPurchaseData", sPurchaseData).putExtra("inAppDataSignature", sPurchaseSignature);
        }
        return Task.success(new PurchaseIntentResult(new Status(checkout == null ? 1 : 0, checkout)));
    }

    /**
     * Reads the checkout's answer; no answer is a cancelled purchase.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", 60000),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        try {
            if (sPurchaseData != null && new InAppPurchaseData(sPurchaseData).getPurchaseToken().equals(req.getPurchaseToken())) {
                sPurchaseData = null;
                sPurchaseSignature = null;
                return Task.success(new ConsumeOwnedPurchaseResult());
            }
        } catch (JSONException e) {
            return Task.failure(e);
        }
        // This fails with a plain Exception, whereas HMS IAP calls fail with an IapApiException
        // that carries a status code.
        return Task.failure(new Exception("not owned: " + req.getPurchaseToken()));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        if (sPurchaseData != null) {
            data.add(sPurchaseData);
            signatures.add(sPurchaseSignature);
        }
        return Task.success(new OwnedPurchasesResult(data, signatures));
    }
}
