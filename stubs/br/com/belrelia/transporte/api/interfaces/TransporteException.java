// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.interfaces;

public class TransporteException extends Exception {

    public TransporteException(String message) {
        super(message);
    }

    public TransporteException(String message, Throwable cause) {
        super(message, cause);
    }
}
