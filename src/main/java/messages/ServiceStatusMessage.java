/*
 * Reads an incoming MC_SERVICE_STATUS message that holds one unsigned byte and maps that byte to a
 * ConnectionStatus. Validation rejects any status other than S_APP_CONNECTED.
 */
package messages;

import control.Debug;

import enumerations.ConnectionStatus;
import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueUInt08;

public class ServiceStatusMessage extends Message implements IncomingMessageInterface {

    /**
     * Private, so callers see this byte only as the ConnectionStatus returned by
     * getConnectionStatus.
     */
    private final ValueUInt08 connectionStatusID = new ValueUInt08(this, "connectionStatusID");

    public ConnectionStatus getConnectionStatus() {
        return ConnectionStatus.getConnectionStatus(connectionStatusID.getValueUInt08());
    }

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_SERVICE_STATUS;
    }

    @Override
    public void validate() {
        // The base checks run first. After that, any status except S_APP_CONNECTED raises an
        // IllegalArgumentException that names the status. A null result also throws, since null
        // differs from S_APP_CONNECTED.
        super.validate();
        ConnectionStatus connectionStatus = getConnectionStatus();
        if (connectionStatus != ConnectionStatus.S_APP_CONNECTED) {
            throw new IllegalArgumentException("Could not connect to device.\nError ID: " + connectionStatus);
        } else {
            Debug.traceStatement("TCPConnector Status OK");
        }
    }
}
