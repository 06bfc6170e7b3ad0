/*
 * A no-argument callback whose invoke asks the activity's billing view model to cancel the
 * subscription. It passes that view model, the activity and fixed trailing arguments null, 2 and
 * null, then returns Unit.
 */
package com.zenrivo.watermark.donate.components.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import payment.BillingViewModel;

final class CancelDonationAction extends Lambda implements Function0 {
    final DonateManagementActivity activity;

    CancelDonationAction(DonateManagementActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        this.cancelDonation();
        return Unit.INSTANCE;
    }

    public final void cancelDonation() {
        BillingViewModel.cancelSubscription(DonateManagementActivity.getBillingManager(this.activity), this.activity, null, 2, null);
    }
}
