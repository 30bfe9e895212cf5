/*
 * Copies the launching intent's "userId" string extra into MeFansActivity.userId when ARouter
 * injects into that activity, which MeFansActivity does in onCreate before its first data request.
 */
package com.jalvanor.me.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MeFansActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MeFansActivity substitute = (MeFansActivity) target;
        substitute.userId = substitute.getIntent().getStringExtra("userId");
    }
}
