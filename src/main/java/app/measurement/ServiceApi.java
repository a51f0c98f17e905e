/*
 * Remote calls the bound measurement service accepts; each may throw RemoteException when the call
 * across processes fails.
 */
package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** The calls that the measurement service takes. */
public interface ServiceApi {
    void setCurrentScreen(long id, String name, String className, String packageName) throws RemoteException;

    void setDefaultEventParameters(Bundle parameters, AppMetadata metadata) throws RemoteException;

    String getAppInstanceId(AppMetadata metadata) throws RemoteException;
}
