/*
 * Holds what each recognizer runs with, set once in the constructor, plus owner and controller
 * fields set later. createParameter runs the subclass's addParams into a fresh ParamWriter and
 * names the result, so every call yields a separate parameter.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * Base of the recognizers: the server connection, the worker context and the licence info they run
 * with, the owner and the controller, and the parameters a recognizer sends.
 */
abstract class AbstractRecognizer {
    final ServerConnection connection;
    final WorkerContext workerContext;
    final LicenseInfo licenseInfo;
    String owner;
    Object controller;

    AbstractRecognizer(ServerConnection connection, WorkerContext workerContext, LicenseInfo licenseInfo) {
        this.connection = connection;
        this.workerContext = workerContext;
        this.licenseInfo = licenseInfo;
    }

    protected abstract void addParams(ParamWriter writer);

    /** A named parameter holding what addParams writes. */
    final AudioInfo createParameter(String name) {
        ParamWriter writer = new ParamWriter();
        addParams(writer);
        return new AudioInfo(name, writer);
    }
}
