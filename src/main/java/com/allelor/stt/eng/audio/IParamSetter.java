/*
 * Options keyed by an int that an audio source can set, read and reset to defaults.
 */
package com.allelor.stt.eng.audio;

public interface IParamSetter {

	public int OPT_FIRST_ZEROS_SKIP = 1;
	public int OPT_DB_MULTIPLIER = 2;

	public int SetParameter(int nOption, int nValue);

	public int GetParameter(int nOption);

	public int ReSetParameterDefault(int nOption);
}
