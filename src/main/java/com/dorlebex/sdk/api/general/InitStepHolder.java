/*
 * Holds one InitStep value, fixed by the constructor and only read back through getInitStep.
 */
package com.dorlebex.sdk.api.general;

public class InitStepHolder {
	public static enum InitStep {
		INIT_SDK, INIT_FEED_BUTTON
	}

	/**
	 * May be null if the constructor was given null.
	 */
	private InitStep initStep;

	public InitStepHolder(InitStep newInitStep) {
		this.initStep = newInitStep;
	}

	/**
	 * @return the initStep
	 */
	public InitStep getInitStep() {
		return initStep;
	}
}
