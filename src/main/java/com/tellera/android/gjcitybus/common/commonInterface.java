package com.tellera.android.gjcitybus.common;

/**
 * Setup hooks that screens call in this order after setContentView: components, skin, listeners.
 */
public interface commonInterface
{
	//공용 인터페이스
	
	
	
	//뷰 id, class, layout 등 초기 변수 셋팅
	public void compomentSetup();
	
	//화면 테마 등 화면에 관련된 셋팅
	public void skinSetup();
	
	//뷰 이벤트 셋팅(ex onClick 등...)
	public void listenerSetup();
}
