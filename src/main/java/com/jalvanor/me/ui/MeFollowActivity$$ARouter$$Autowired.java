/*
 * Copies the "userId" string extra from the launching intent into MeFollowActivity's userId field;
 * MeFollowActivity.onCreate runs this through ARouter.getInstance().inject(this) before anything
 * reads userId.
 */
package com.jalvanor.me.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MeFollowActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MeFollowActivity substitute = (MeFollowActivity)target;
    substitute.userId = substitute.getIntent().getStringExtra("userId");
  }
}
