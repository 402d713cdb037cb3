package com.dalrerio.swiper;

import android.app.Activity;
import android.os.Bundle;

/**
 * 替代Activity该类
 * 
 */
public class BaseActivity extends Activity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Android requires every override to call super.onCreate, or it throws
		// SuperNotCalledException.
		super.onCreate(savedInstanceState);

	}

	
	
}
