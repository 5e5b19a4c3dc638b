package com.landicorp.android.landibandb3sdk.emv.interfaces;

import android.os.Bundle;

import com.landicorp.android.landibandb3sdk.emv.bean.LDCandidateAID;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCardHolderAuthenticationData;
import com.landicorp.android.landibandb3sdk.emv.bean.LDIssueData;

import java.util.List;

/**
 * The steps of an EMV trade that need the caller; each is answered through the listener handed
 * with it.
 */
public interface LDEMVFlowListener {

    interface CompleteSelectApplicationListener {
        void onCompleteSelectionApplication(LDCandidateAID aid);
    }

    interface CompleteCardholderAuthenticationListener {
        void onCompleteCardholderAuthentication();
    }

    interface CompleteOnlineAuthenticationListener {
        void onCompleteOnlineAuthentication(LDIssueData issueData);
    }

    void onRequestSelectApplication(List<LDCandidateAID> candidateApps,
                                    CompleteSelectApplicationListener listener);

    void onRequestCardholderAuthentication(LDCardHolderAuthenticationData data,
                                           CompleteCardholderAuthenticationListener listener);

    void onRequestOnlineAuthentication(byte[] emvData, CompleteOnlineAuthenticationListener listener);

    void onEMVSuccess(Bundle bundle);

    void onEMVFailed(int reason, String description);
}
