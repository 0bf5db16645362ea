/*
 * Base for this app's plain activities: onCreate runs a fixed sequence of status-bar tint,
 * framework creation, the subclass's initPage, status-bar fit and optional PageHelper attachment.
 * It then calls the onBeforeInit, initData, initViews and bindEvents hooks in that order. Tinting
 * follows usesPageHelper unless a subclass overrides shouldTintStatusBar.
 */
package com.calnolor.cpicmobile.ui;

import android.os.Bundle;

import belletec.frame.ui.BaseUIActivity;

import com.calnolor.cpicmobile.R;

import unnamed.PageHelper;
import unnamed.StatusBarHelper;

/**
 * Activity基类
 */
public abstract class BaseActivity extends BaseUIActivity
{
	protected abstract void initPage(Bundle savedInstanceState);
	
	//############################################################
	
	public boolean shouldTintStatusBar()
	{
		// Tinting is tied to PageHelper use by default, so a subclass that returns false from
		// usesPageHelper gets neither.
		return usesPageHelper();
	}
	
	public int getStatusBarColor()
	{
		return R.color.blue;
	}
	
	//############################################################
	
	protected PageHelper pageHelper = null;
	
	protected abstract boolean usesPageHelper();
	
	protected void onBeforeInit()
	{
		
	}
	
	public abstract void initData();
	
	public abstract void initViews();
	
	public abstract void bindEvents();
	
	//############################################################

	@Override
	public BaseUIActivity getThis()
	{
		return getSelf();
	}
	
	public BaseActivity getSelf()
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
			// pageHelper stays null whenever usesPageHelper is false.
			pageHelper = new PageHelper();
			pageHelper.attach(getSelf());
		}
		
		onBeforeInit();
		initData();
		initViews();
		bindEvents();
	}
}
