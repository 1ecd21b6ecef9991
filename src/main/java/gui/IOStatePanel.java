/*
 * Polls the device's input and output state messages on a background thread while the "View IOs"
 * checkbox is ticked. Ticking the box starts one RequestTrigger thread; unticking clears its
 * running flag and waits up to 12 seconds for it to end. The empty onOpen and onHide leave polling
 * running when the panel is hidden.
 */
package gui;

import control.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import renraDor.MessageHandler;

import messages.InputStateMessage;
import messages.OutputStateMessage;

public class IOStatePanel extends ParameterSetPanel {

    /**
     * These message objects are reused; every poll refills them through MessageHandler.
     */
    private final InputStateMessage inputStateMessage = new InputStateMessage();
    private final OutputStateMessage outputStateMessage = new OutputStateMessage();

    private JCheckBox ioCheckBox;

    private RequestTrigger requestTrigger;
    /**
     * Set when a thread is started and cleared on untick and when the thread exits; it keeps a
     * second tick from starting a second thread.
     */
    private boolean triggerThreadCreated = false;

    public IOStatePanel(String headLine) {
        super(headLine);
        initGui();
    }

    private void initGui() {

        ioCheckBox = new JCheckBox("View IOs");
        footLinePanel.add(ioCheckBox);

        ioCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                ioCheckBoxActionPerformed();
            }
        });

    }

    private void ioCheckBoxActionPerformed() {

        if (ioCheckBox.isSelected()) {
            if (!triggerThreadCreated) {
                triggerThreadCreated = true;
                Debug.traceStatement("newTrigger");
                requestTrigger = new RequestTrigger();
                requestTrigger.setIsRunning();
                requestTrigger.start();
            }
        } else {    // Trigger auf false
            // join runs on the calling (event) thread and blocks it for up to 12000 ms; if that
            // wait is interrupted, the worker is interrupted instead.
            if (requestTrigger != null) {
                requestTrigger.resetIsRunning();
                if (requestTrigger.isAlive()) {
                    try {
                        requestTrigger.join(12000);
                    } catch (InterruptedException e) {
                        Debug.traceEvent("interrupted exception bei join");
                        requestTrigger.interrupt();
                    }
                }
            }
            triggerThreadCreated = false;
        }
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onHide() {
    }

    class RequestTrigger extends Thread {

        private boolean isRunning = false;

        @Override
        public void run() {    // polls input and output states while running

            // The loop ends on interruption, or through break once the running flag is cleared.
            while (!isInterrupted()) {
                try {

                    // One cycle is sleep, input request, sleep, output request, sleep, so each
                    // message is fetched about every 300 ms; the flag is rechecked after each
                    // request so that a stop takes effect mid-cycle.
                    if (isRunning()) {

                        sleep(100);

                        if (ioCheckBox.isSelected()) {
                            MessageHandler.instance.getParameters(inputStateMessage);
                            if (!this.isRunning()) break;
                        }

                        sleep(100);

                        if (ioCheckBox.isSelected()) {
                            MessageHandler.instance.getParameters(outputStateMessage);
                            if (!this.isRunning()) break;
                        }

                        sleep(100);
                    } else {
                        break;
                    }
                } catch (InterruptedException intex) {
                    Debug.traceEvent("RequestTrigger bei sleep unterbrochen");
                    this.interrupt();
                }
            }
            triggerThreadCreated = false;
        }

        private void disableAllCheckboxes() {
            ioCheckBox.setSelected(false);
        }

        /**
         * Synchronized so that a flag change made on the event thread becomes visible to the
         * polling thread.
         */
        public synchronized void setIsRunning() {
            isRunning = true;
        }

        public synchronized void resetIsRunning() {
            isRunning = false;
        }

        private synchronized boolean isRunning() {
            return isRunning;
        }
    }

}
