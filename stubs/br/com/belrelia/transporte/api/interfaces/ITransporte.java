// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.interfaces;

import br.com.belrelia.transporte.api.model.ConsultaEtiqueta;
import br.com.belrelia.transporte.api.model.DetalheRastreio;
import br.com.belrelia.transporte.api.model.Postagem;

import java.util.Collection;

public interface ITransporte {

    Collection<String> getCodigoRastreio(ConsultaEtiqueta consultaEtiqueta) throws TransporteException;

    boolean isGeraCodigoRastreio();

    Postagem enviarPostagem(Postagem postagem, String nrMatriculaEntregador) throws TransporteException;

    boolean cancelarEntrega(String codigoRastreio, Long codigoPostagem, String tipo, String motivo) throws TransporteException;

    Collection<DetalheRastreio> rastreio(String codigoRastreio) throws TransporteException;

    Postagem consultarPostagem(Long codigoPostagem) throws TransporteException;
}
