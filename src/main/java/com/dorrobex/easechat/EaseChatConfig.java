/*
 * Holds one lazily created shared instance that stores a module context, so the group listener in
 * MyApplication can send events to whichever context was set last.
 */
package com.dorrobex.easechat;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class EaseChatConfig {
    private static EaseChatConfig mInstance;

    /**
     * Static, so the value is shared however many instances exist; while it is null, every group
     * handler skips sending.
     */
    private static UZModuleContext addGroupModule;

    private EaseChatConfig() {
    }

    public static EaseChatConfig getInstance() {
        if (null == mInstance) {
            mInstance = new EaseChatConfig();
        }
        return mInstance;
    }

    public void setAddGroupModule(UZModuleContext context) {
        addGroupModule = context;
    }

    public UZModuleContext getGroupModule() {
        return addGroupModule;
    }
}
