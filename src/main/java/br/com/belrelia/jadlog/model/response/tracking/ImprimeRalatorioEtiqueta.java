/*
 * Pairs an ObjetoJadlog and a Remetente, the two types Mapper builds, with a grouping identifier.
 */
package br.com.belrelia.jadlog.model.response.tracking;

import br.com.belrelia.jadlog.model.ObjetoJadlog;
import br.com.belrelia.jadlog.model.Remetente;

import lombok.Data;

@Data
public class ImprimeRalatorioEtiqueta {
    private ObjetoJadlog postal;
    private Remetente remetente;
    private String identificadorAgrupamento;
}
