/*
 * Thread that starts at minimum priority and records under its monitor that interrupt was called,
 * so the request stays readable after the interrupted status is cleared. getState reports
 * TERMINATED if the platform call throws ArrayIndexOutOfBoundsException.
 */
package com.ky.syntask;

/**
 * Thread support setting state during interrupt 
 * (process state != interrupted state).
 */
public class XThread extends Thread {
	
	private boolean interruptRequested = false;
	
	public synchronized boolean isInterruptRequested() {
		return interruptRequested;
	}
	
	@Override
	public Thread.State getState() {
		try {
			return super.getState();
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return State.TERMINATED;
		}
	}
	
	@Override
	public synchronized void interrupt() {
		super.interrupt();
		interruptRequested = true;
	}

    @Override
    public synchronized void start() {
        //低优先级运行
    	setPriority(Thread.MIN_PRIORITY);
        super.start();
    }
	
	

}
