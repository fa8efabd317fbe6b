package com.lc.hx.login;

import com.lc.hx.setting.SecurityCodeActivity;

/**
 * 找回密码的下一步：向输入的手机号发送验证码，再设置新密码（与账号安全里的验证码页相同）
 */
public class RegisterForgetNextActivity extends SecurityCodeActivity {
}
