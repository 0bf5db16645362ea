/*
 * Tab-host counterpart of BaseActivity: onCreate tints the status bar, runs the framework setup
 * and initPage, fits the status bar, and attaches a PageHelper when usesPageHelper is true. It
 * then calls initData, initViews and bindEvents in that order. Unlike BaseActivity, it has no
 * onBeforeInit hook.
 */
package com.calnolor.cpicmobile.ui;

import android.os.Bundle;

import belletec.frame.ui.BaseUITabActivity;

import com.calnolor.cpicmobile.R;

import unnamed.PageHelper;
import unnamed.StatusBarHelper;

/**
 * Activity基类
 */
public abstract class BaseTabActivity extends BaseUITabActivity
{
	protected abstract void initPage(Bundle savedInstanceState);
	
	//############################################################
	
	public boolean shouldTintStatusBar()
	{
		// Tinting defaults to the PageHelper choice, so a subclass that returns false gets
		// neither.
		return usesPageHelper();
	}
	
	public int getStatusBarColor()
	{
		return R.color.blue;
	}
	
	//############################################################
	
	protected PageHelper pageHelper = null;
	
	protected abstract boolean usesPageHelper();
	
	public abstract void initData();
	
	public abstract void initViews();
	
	public abstract void bindEvents();

	//############################################################

	public BaseTabActivity getSelf()
	{
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (shouldTintStatusBar())
		{
			StatusBarHelper.tint(getSelf(), getStatusBarColor());
		}
		
		super.onCreate(savedInstanceState);
		
		initPage(savedInstanceState);

		if (shouldTintStatusBar())
		{
			StatusBarHelper.fit(getSelf());
		}
		
		if (usesPageHelper())
		{
			pageHelper = new PageHelper();
			pageHelper.attach(getSelf());
		}
		
		initData();
		initViews();
		bindEvents();
	}
}
