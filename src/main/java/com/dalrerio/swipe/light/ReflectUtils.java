/*
 * Static helpers that find a public method by class name, method name and parameter types and call
 * it by reflection. The NoException variants print the stack trace and return null on any failure,
 * so a null result can mean a failure or a method that returned null or void. invokeClassMethod
 * lets every exception through to the caller.
 */
package com.dalrerio.swipe.light;

import java.lang.reflect.Method;

public class ReflectUtils {
	/**
	 * 反射内调用类方法。
	 */
	public static Object invokeClassMethodNoException(String cls, String method, Object obj, Class<?>[] paramCls, Object[] param) {
		
		Object retObj = null;
		try {
			Class<?> targetClass = Class.forName(cls);
			// getMethod matches public methods only, including inherited ones, and needs the exact
			// parameter types.
			Method targetMethod = targetClass.getMethod(method, paramCls);
			targetMethod.setAccessible(true);
			// For a static method obj may be null; for an instance method it must be an instance
			// of the class, or invoke throws.
			retObj = targetMethod.invoke(obj, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return retObj;
	}
	
	public static Object invokeClassMethod(String cls, String method, Object obj, Class<?>[] paramCls, Object[] param) throws Exception{
		
		Class<?> targetClass = Class.forName(cls);
		Method targetMethod = targetClass.getMethod(method, paramCls);
		targetMethod.setAccessible(true);
		return targetMethod.invoke(obj, param);
	}
	/**
	 * 反射内调用静态类的静态方法。
	 */
	public static Object invokeStaticClassMethodNoException(String cls, String method, Class<?>[] paramCls, Object[] param) {
		
		Object retObj = null;
		try {
			Class<?> targetClass = Class.forName(cls);
			Method targetMethod = targetClass.getMethod(method, paramCls);
			targetMethod.setAccessible(true);
			// Method.invoke ignores the target argument for static methods, so passing targetClass
			// works; a non-static method fails here and yields null.
			retObj = targetMethod.invoke(targetClass, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return retObj;
		
	}   
}
