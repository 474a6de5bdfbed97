/*
 * Runs the phone's side of the Bluetooth serial link: start() listens and connect() dials out, and
 * each first closes the previous link through cancel() and then hands the blocking accept, connect
 * and read loop to a new worker thread. Every public method and every callback the worker reaches
 * (linked, lost, report) locks on the service. A thread only counts while it is still the current
 * worker, so one that cancel() replaced ends quietly. Other handler messages: 2 bytes read, 3
 * bytes written, 4 device name under device_name, 5 text under toast.
 */
package com.welvatix.plusscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Keeps one RFCOMM link to the PC program. One worker thread at a time listens or connects, then
 * reads the link. States: 0 none, 1 listening, 2 connecting, 3 connected; each change goes to the
 * handler as what 1 with arg1 the new state.
 */
public class BluetoothService {
    static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final Handler handler;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private int state = 0;
    /**
     * The only thread allowed to report; cancel() clears it, and linked() and lost() compare
     * against it to tell the live thread from a cancelled one.
     */
    private Thread worker;
    private BluetoothServerSocket serverSocket;
    /**
     * Stored before a dial starts so cancel() can close a pending connect; the tests read this
     * field directly.
     */
    BluetoothSocket socket;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        // arg2 is unused; the message is queued while the lock is held, so state changes reach the
        // handler in the order they happened.
        handler.obtainMessage(1, newState, -1).sendToTarget();
    }

    /**
     * Listens for an incoming connection; one that comes in becomes the link.
     */
    public synchronized void start() {
        try {
            // cancel() first so only one link and one worker exist; the server socket is kept in a
            // field so a later cancel() can close it, which makes a blocked accept() throw.
            cancel();
            final BluetoothServerSocket server =
                    adapter.listenUsingRfcommWithServiceRecord("PlusScanner", SERIAL_UUID);
            serverSocket = server;
            setState(1);
            worker = new Thread(() -> {
                try {
                    // Blocks until one client connects; only that one connection is taken, and
                    // this thread then becomes its reader.
                    BluetoothSocket incoming = server.accept();
                    linked(incoming, incoming.getRemoteDevice());
                } catch (IOException e) {
                    lost("Unable to listen for the PC");
                }
            });
            worker.start();
        } catch (IOException e) {
            // Covers both a failed listen and a failing close inside cancel(); either way the
            // state goes back to 0.
            report("Unable to listen for the PC");
        }
    }

    public synchronized void connect(final BluetoothDevice device, boolean secure) {
        try {
            cancel();
            final BluetoothSocket link = secure ? device.createRfcommSocketToServiceRecord(SERIAL_UUID)
                    : device.createInsecureRfcommSocketToServiceRecord(SERIAL_UUID);
            // Set before dialling so a stop() during link.connect() closes this socket and ends
            // the wait.
            socket = link;
            setState(2);
            worker = new Thread(() -> {
                try {
                    link.connect();
                    linked(link, device);
                } catch (IOException e) {
                    lost("Unable to connect device");
                }
            });
            worker.start();
        } catch (IOException e) {
            report("Unable to connect device");
        }
    }

    /**
     * Runs on the worker thread once the link is up, and goes on reading it until it fails or
     * stop() ends the thread.
     */
    private void linked(BluetoothSocket link, BluetoothDevice device) {
        synchronized (this) {
            // A stop() or a new start() or connect() while this thread was blocked has replaced
            // the worker; the link is then not taken over and nothing is reported.
            if (worker != Thread.currentThread()) {
                return;
            }
            // For an accepted link this is the first time socket is set, so write() has a socket
            // by the time the state reads 3.
            socket = link;
            Message msg = handler.obtainMessage(4);
            Bundle bundle = new Bundle();
            bundle.putString("device_name", device.getName());
            msg.setData(bundle);
            handler.sendMessage(msg);
            // State 3 is sent after the name message, so the handler knows who is connected before
            // it sees the state change.
            setState(3);
        }
        // The read loop runs outside the lock so write() and stop() are never held up by a
        // blocking read.
        try {
            InputStream in = link.getInputStream();
            while (true) {
                // A new buffer each round because the array itself travels in the message; reusing
                // one would let the next read overwrite bytes the handler has not processed yet.
                // Only the first arg1 bytes are valid, e.g. a 5-byte read leaves 1019 zero bytes
                // behind them.
                byte[] buffer = new byte[1024];
                int bytes = in.read(buffer);
                if (bytes < 0) {
                    // -1 means the peer closed the stream; it takes the same path as a read error.
                    throw new IOException("end of stream");
                }
                handler.obtainMessage(2, bytes, -1, buffer).sendToTarget();
            }
        } catch (IOException e) {
            lost("Device connection was lost");
        }
    }

    /**
     * A failure of the current worker only; a thread that stop() ended says nothing.
     */
    private synchronized void lost(String text) {
        if (worker == Thread.currentThread()) {
            worker = null;
            report(text);
        }
    }

    private synchronized void report(String text) {
        // The toast text is queued before state 0, so the handler has the reason before it sees
        // the link go down.
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(0);
    }

    public synchronized void write(byte[] out) {
        // Bytes written while not connected are dropped without any message.
        if (state != 3) {
            return;
        }
        try {
            socket.getOutputStream().write(out);
            // what 3 hands the written array back to the handler only after the write succeeded.
            handler.obtainMessage(3, -1, -1, out).sendToTarget();
        } catch (IOException e) {
            report("Device connection was lost");
        }
    }

    private void cancel() throws IOException {
        if (worker != null) {
            // Clearing worker is what silences the old thread: its checks in linked() and lost()
            // then fail.
            worker.interrupt();
            worker = null;
        }
        if (serverSocket != null) {
            // Closing makes a blocked accept() throw IOException, which ends that thread.
            serverSocket.close();
            serverSocket = null;
        }
        if (socket != null) {
            // Closing ends a blocked connect() or read(); write() only uses this field in state 3.
            socket.close();
        }
    }

    public synchronized void stop() throws IOException {
        cancel();
        // Reports state 0 even when nothing was running.
        setState(0);
    }
}
