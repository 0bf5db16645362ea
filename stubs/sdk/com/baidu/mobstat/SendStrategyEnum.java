/*
 * Stand-in for the Baidu statistics SDK's SendStrategyEnum (com.baidu.mobstat): when StatService
 * would send its records. Only the value the app uses.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
