package com.example.administrator.bangya.SignIn;

/**
 * 签到提交成功后发出（EventBus），签到页收到后刷新时间
 */
public class SiginEvent {
}
