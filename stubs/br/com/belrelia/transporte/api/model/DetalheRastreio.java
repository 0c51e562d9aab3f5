// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

import java.util.Date;

import lombok.Data;

@Data
public class DetalheRastreio {
    private String codigoRastreio;
    private Date datahora;
    private String descricao;
    private String local;
}
