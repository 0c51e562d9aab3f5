// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

import lombok.Data;

@Data
public class TransacaoApi {
    private boolean success;
    private String message;
}
