/*
 * Fans Activity lifecycle events out to every registered JKDelegateBase through one shared
 * instance. A host calls addDelegate for each listener, then forwards each lifecycle callback to
 * the matching method here, which walks the set and calls the same method on each delegate. Until
 * the first addDelegate the set is null, and every forward does nothing.
 */
package com.bradedex.sdk;

import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JKDelegateManager {

	/**
	 * A HashSet, so adding the same delegate twice keeps one entry, and the order in which
	 * delegates are called is not defined.
	 */
	private Set<JKDelegateBase> m_delegateSet = null;
	public static JKDelegateManager instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static JKDelegateManager getInstance(){
		if(instance == null){
			instance = new JKDelegateManager();
		}
		return instance;
	}
	
	public void addDelegate(JKDelegateBase delegate){
		
		if(m_delegateSet == null){
			m_delegateSet = new HashSet<JKDelegateBase>();
		}
		
		m_delegateSet.add(delegate);
	}
	
	public void removeDelegate(JKDelegateBase delegate){
		
		if(m_delegateSet != null){
			m_delegateSet.remove(delegate);
		}
	}
	
	public void onResume(){
		
		if(m_delegateSet != null){
			// The set's iterator is fail-fast, so a delegate that adds or removes a delegate from
			// inside this callback makes the next iterator step throw
			// ConcurrentModificationException.
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				iterator.next().onResume();
			}
		}
	}
	
	public void onPause(){
		
		if(m_delegateSet != null){
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				iterator.next().onPause();
			}
		}
	}
	
	public void onCreate(){
		
		if(m_delegateSet != null){
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				iterator.next().onCreate();
			}
		}
	}
	
	public void onNewIntent(Intent intent) {

		if(m_delegateSet != null){
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				// Unlike the other forwards, each delegate's call is caught and logged here, so
				// one delegate throwing does not stop the rest from getting the intent; in the
				// other methods an exception ends the loop and skips the delegates not yet
				// reached.
				try{
					iterator.next().onNewIntent(intent);
				}
				catch (Throwable t) {
					Log.d(JKDelegateBase.class.getName(), "onNewIntent failed",
							t);
				}
			}
		}
	}
	
	public void onStart(){
		
		if(m_delegateSet != null){
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				iterator.next().onStart();
			}
		}
	}
	
	public void onStop(){
		
		if(m_delegateSet != null){
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				iterator.next().onStop();
			}
		}
	}
	
	public void onDestroy(){
		
		if(m_delegateSet != null){
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				iterator.next().onDestroy();
			}
		}
	}
	
	public void onRestart(){
		
		if(m_delegateSet != null){
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				iterator.next().onRestart();
			}
		}
	}
	
	/**
	 * onActivityResult
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(m_delegateSet != null){
			for(Iterator<JKDelegateBase> iterator = m_delegateSet.iterator(); iterator.hasNext();) {
				iterator.next().onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
