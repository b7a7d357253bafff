/*
 * Request with no payload, sent by DeviceUpgradeOperation when opening upgrade mode and on its
 * retries.
 */
package com.brarero.sdkv1.data.signal;

import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.service.command.signal.BaseSignal;

public class UpgradeFirmwareSignal extends BaseSignal {
    public UpgradeFirmwareSignal() {
        super(Command.OPERATIONTYPE_0, Command.upgradeFirmwareRequest);
    }
}
