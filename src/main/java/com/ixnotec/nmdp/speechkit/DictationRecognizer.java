/*
 * Sets up a dictation recognizer that sends its language and dictation type as request parameters
 * and owns at most one AudioRecorder at a time. Each trigger config that is given is wrapped in a
 * RecorderTrigger that shares the dispatcher and one state listener. Recorder events start the
 * matching trigger: start leads to stop, stop leads to cancel, and error leads to error.
 * createRecorder must run before startAudio or sendAudioInfo, because both use the recorder field
 * without a null check.
 */
package com.ixnotec.nmdp.speechkit;

public final class DictationRecognizer extends AbstractRecognizer implements SpeechKit.RecognizerHandle {
	private AudioRecorder recorder;
	private final String dictationType;
	private final boolean flagM;
	private final boolean flagN;

	final Session2 session;

	private final RecorderListener recorderListener;
	private final StateListener stateListener;

	private final RecorderTrigger startTrigger;
	private final RecorderTrigger stopTrigger;
	private final RecorderTrigger cancelTrigger;
	private final RecorderTrigger errorTrigger;

	public DictationRecognizer(ServerConnection connection, WorkerContext workerContext, String dictationType, boolean flagM, boolean flagN, String language, TriggerConfig startTrigger, TriggerConfig stopTrigger, TriggerConfig cancelTrigger, TriggerConfig errorTrigger, Session2 session, LicenseInfo licenseInfo) {
		super(connection, workerContext, licenseInfo);

		// The language is kept in the inherited owner field, which addParams later writes out as
		// dictation_language.
		this.owner = language;
		this.session = session;
		recorderListener = new RecorderReadyListener(this);
		stateListener = new RecorderStateListener(this);
		recorder = null;
		this.dictationType = dictationType;
		this.flagM = flagM;
		this.flagN = flagN;
		// A null config leaves its trigger null, so every method below checks for null before
		// starting or stopping a trigger.
		this.startTrigger = startTrigger == null ? null : new RecorderTrigger(startTrigger, workerContext.getDispatcher(), this, stateListener);
		this.stopTrigger = stopTrigger == null ? null : new RecorderTrigger(stopTrigger, workerContext.getDispatcher(), this, stateListener);
		this.cancelTrigger = cancelTrigger == null ? null : new RecorderTrigger(cancelTrigger, workerContext.getDispatcher(), this, stateListener);
		this.errorTrigger = errorTrigger == null ? null : new RecorderTrigger(errorTrigger, workerContext.getDispatcher(), this, stateListener);
		// cancel and the recorder runnables cast controller to DictationController, so the object
		// set here must pass that cast.
		this.controller = new DictationCallback(this);
	}

	@Override
	protected final void addParams(ParamWriter writer) {
		writer.put("dictation_language", owner);
		writer.put("dictation_type", dictationType);
	}

	@Override
	public final void cancel() {
		((DictationController) controller).cancel();
	}

	/**
	 * @return false when no start trigger is configured
	 */
	final boolean startRecording() {
		if (startTrigger == null) {
			return false;
		}
		startTrigger.start();
		return true;
	}

	/**
	 * Only the start trigger is stopped; triggers that are already running are left as they are.
	 */
	final void stopRecording() {
		if (startTrigger != null) {
			startTrigger.stop();
		}
	}

	final void onRecorderStarted() {
		if (stopTrigger != null) {
			stopTrigger.start();
		}
	}

	final void onRecorderStopped() {
		if (cancelTrigger != null) {
			cancelTrigger.start();
		}
	}

	final void onRecorderError() {
		if (errorTrigger != null) {
			errorTrigger.start();
		}
	}

	/**
	 * Each call builds a new recorder that reports readiness through recorderListener and
	 * overwrites any earlier reference.
	 */
	public final void createRecorder() {
		recorder = new AudioRecorder(connection, flagM, flagN, this, workerContext.getDispatcher(), recorderListener);
	}

	public final void startAudio() {
		recorder.start();
	}

	/**
	 * The AUDIO_INFO parameter comes from the inherited createParameter; a TransactionException
	 * from it or from send reaches the caller.
	 */
	public final void sendAudioInfo() throws TransactionException {
		AudioInfo audioInfo = createParameter("AUDIO_INFO");
		recorder.send(audioInfo);
	}

	/**
	 * Setting the field to null after release makes repeated calls do nothing and lets
	 * createRecorder begin afresh.
	 */
	public final void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
