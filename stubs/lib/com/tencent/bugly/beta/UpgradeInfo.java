/*
 * Stand-in for Tencent Bugly's upgrade information (see Beta): the stand-in upgrade service never has one.
 */
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
