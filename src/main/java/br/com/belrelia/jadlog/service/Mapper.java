/*
 * Converts the host program's posting types into this module's ObjetoJadlog and Remetente, the two
 * types that ImprimeRalatorioEtiqueta bundles. Both methods copy references field by field with no
 * checks. So a missing destinatario or remetente throws NullPointerException, and each Endereco is
 * shared with its source, not copied.
 */
package br.com.belrelia.jadlog.service;

import br.com.belrelia.jadlog.model.ObjetoJadlog;
import br.com.belrelia.jadlog.model.Remetente;
import br.com.belrelia.transporte.api.model.Configuracao;
import br.com.belrelia.transporte.api.model.ObjetoPostal;
import br.com.belrelia.transporte.api.model.Postagem;

public class Mapper {

    /**
     * The name and address come from the recipient, not the sender. The weight keeps the same
     * BigDecimal, so 1.5 stays 1.5 with no unit conversion.
     */
    public static ObjetoJadlog fromObjetoPostalToObjetoJadlog(ObjetoPostal objeto, Postagem postagem) {
        ObjetoJadlog objetoJadlog = new ObjetoJadlog();
        objetoJadlog.setCodigoRastreio(objeto.getCodigoRastreio());
        objetoJadlog.setCodigoPedido(objeto.getCodigoPedido());
        objetoJadlog.setNome(objeto.getDestinatario().getNome());
        objetoJadlog.setEndereco(objeto.getDestinatario().getEndereco());
        objetoJadlog.setPeso(objeto.getPeso());
        objetoJadlog.setNumeroNotaFiscal(objeto.getNumeroNotaFiscal());
        return objetoJadlog;
    }

    /**
     * The contract number comes from the configuration rather than the posting, so a null contrato
     * there gives a Remetente with a null contract.
     */
    public static Remetente fromPostagemToRemetente(Postagem postagem, Configuracao configuracao) {
        Remetente remetente = new Remetente();
        remetente.setNome(postagem.getRemetente().getNome());
        remetente.setEndereco(postagem.getRemetente().getEndereco());
        remetente.setContrato(configuracao.getContrato());
        return remetente;
    }
}
