/*
 * Adapts the shared transport interface to the JadLog carrier. A Postagem becomes one order
 * request per postal object, each sent through JadlogService; the returned codes are written back
 * onto that object, along with a PDF shipping label encoded as Base64. Cancelling works from the
 * posting code, and a tracking response becomes a list of DetalheRastreio entries. Every remote
 * call uses the token read from the Configuracao at construction. Tracking codes are never
 * generated locally, and consulting a posting is not supported.
 */
package br.com.belrelia.jadlog.api;

import br.com.belrelia.jadlog.model.request.pedido.CancelarPedidoRequest;
import br.com.belrelia.jadlog.model.request.pedido.Des;
import br.com.belrelia.jadlog.model.request.pedido.Dfe;
import br.com.belrelia.jadlog.model.request.pedido.IncluirPedidoRequest;
import br.com.belrelia.jadlog.model.request.pedido.Rem;
import br.com.belrelia.jadlog.model.request.pedido.Volume;
import br.com.belrelia.jadlog.model.request.tracking.ConsultaReq;
import br.com.belrelia.jadlog.model.request.tracking.ConsultarTrackingRequest;
import br.com.belrelia.jadlog.model.response.pedido.CancelarPedidoResponse;
import br.com.belrelia.jadlog.model.response.pedido.IncluirPedidoResponse;
import br.com.belrelia.jadlog.model.response.tracking.ConsultaRes;
import br.com.belrelia.jadlog.model.response.tracking.ConsultarTrackingResponse;
import br.com.belrelia.jadlog.model.response.tracking.Evento;
import br.com.belrelia.jadlog.model.response.tracking.ImprimeRalatorioEtiqueta;
import br.com.belrelia.jadlog.service.JadlogService;
import br.com.belrelia.jadlog.service.Mapper;
import br.com.belrelia.transporte.api.interfaces.ITransporte;
import br.com.belrelia.transporte.api.interfaces.TransporteException;
import br.com.belrelia.transporte.api.model.Configuracao;
import br.com.belrelia.transporte.api.model.ConsultaEtiqueta;
import br.com.belrelia.transporte.api.model.DetalheRastreio;
import br.com.belrelia.transporte.api.model.ObjetoPostal;
import br.com.belrelia.transporte.api.model.Postagem;
import br.com.belrelia.transporte.api.model.TransacaoApi;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JadlogTransporteImpl implements ITransporte {

    private Logger logger = LogManager.getLogger(this.getClass());
    /**
     * Authorization token from getCodigoAutorizadorPostagem; it is the first argument of every
     * JadlogService call in this class.
     */
    protected String token;
    /**
     * Contract number kept as text and parsed with Integer.valueOf on each send, so a non-numeric
     * value makes enviarPostagem fail with a wrapped NumberFormatException.
     */
    protected String contrato;
    protected Configuracao configuracao;

    /**
     * The configuracao must not be null; its getters are called before anything else is stored.
     */
    public JadlogTransporteImpl(Configuracao configuracao) {
        super();
        this.token = configuracao.getCodigoAutorizadorPostagem();
        this.contrato = configuracao.getContrato();
        this.configuracao = configuracao;
    }

    /**
     * Always returns an empty list, because JadLog tracking codes only arrive in the order
     * response handled by enviarPostagem.
     */
    public Collection<String> getCodigoRastreio(ConsultaEtiqueta consultaEtiqueta) throws TransporteException {
        return new ArrayList<>();
    }

    /**
     * Returns false, which agrees with getCodigoRastreio supplying no codes.
     */
    public boolean isGeraCodigoRastreio() {
        return false;
    }

    /**
     * Sends one order per postal object and fills that object with the order code, tracking code,
     * label and a TransacaoApi. Any exception, including the TransporteException raised for an
     * error status, is wrapped in a new TransporteException. Objects handled before a failure keep
     * their new values; later ones are left untouched.
     */
    public Postagem enviarPostagem(Postagem postagem, String nrMatriculaEntregador) throws TransporteException {
        try {
            IncluirPedidoRequest incluirPedidoRequest = new IncluirPedidoRequest();
            //REM
            Rem rem = new Rem();
            rem.setNome(postagem.getRemetente().getNome());
            // Strips every non-digit, so "12.345.678/0001-90" becomes "12345678000190". A null
            // CNPJ throws NullPointerException, which the outer catch wraps.
            rem.setCnpjCpf(postagem.getRemetente().getCnpj().replaceAll("\\D", ""));
            rem.setIe(postagem.getRemetente().getIe());
            rem.setEmail(postagem.getRemetente().getEmail());
            rem.setFone(postagem.getRemetente().getTelefone());
            rem.setEndereco(postagem.getRemetente().getEndereco().getLogradouro());
            rem.setNumero(postagem.getRemetente().getEndereco().getNumero());
            rem.setCompl(postagem.getRemetente().getEndereco().getComplemento());
            rem.setBairro(postagem.getRemetente().getEndereco().getBairro());
            rem.setCep(postagem.getRemetente().getEndereco().getCep().replaceAll("\\D", ""));
            rem.setCidade(postagem.getRemetente().getEndereco().getCidade());
            rem.setUf(postagem.getRemetente().getEndereco().getUf());
            //END REM
            incluirPedidoRequest.setRem(rem);
            // Freight type, service and collection type are fixed values for every order; only the
            // contract comes from configuration.
            incluirPedidoRequest.setTipoFrete(0);
            incluirPedidoRequest.setServico(0);
            incluirPedidoRequest.setTpColeta("K");
            incluirPedidoRequest.setNrContrato(Integer.valueOf(this.contrato));

            // A single request instance is reused across iterations, so every per-object field is
            // set again on each pass before the request is sent.
            for (ObjetoPostal objetoPostal : postagem.getObjetoPostals()) {
                //DES
                Des des = new Des();
                des.setCnpjCpf(objetoPostal.getDestinatario().getCpfCnpj().replaceAll("\\D", ""));
                des.setNome(objetoPostal.getDestinatario().getNome());
                des.setFone(objetoPostal.getDestinatario().getTelefone());
                des.setEmail(objetoPostal.getDestinatario().getEmail());
                des.setEndereco(objetoPostal.getDestinatario().getEndereco().getLogradouro());
                des.setNumero(objetoPostal.getDestinatario().getEndereco().getNumero());
                // The complement is cut to 40 characters; a missing one stays null.
                des.setCompl(strLeft(objetoPostal.getDestinatario().getEndereco().getComplemento(), 40));
                des.setBairro(objetoPostal.getDestinatario().getEndereco().getBairro());
                des.setCidade(objetoPostal.getDestinatario().getEndereco().getCidade());
                des.setUf(objetoPostal.getDestinatario().getEndereco().getUf());
                des.setCep(objetoPostal.getDestinatario().getEndereco().getCep().replaceAll("\\D", ""));
                //END DES
                //VOLUME
                Volume volume = new Volume();
                // intValue drops any fraction, so a height of 10.9 is sent as 10; weight keeps its
                // decimals.
                volume.setAltura(objetoPostal.getAltura().intValue());
                volume.setComprimento(objetoPostal.getComprimento().intValue());
                volume.setLargura(objetoPostal.getLargura().intValue());
                volume.setPeso(objetoPostal.getPeso().doubleValue());
                List<Volume> volumes = new ArrayList<>();
                volumes.add(volume);
                //END VOLUME

                //fill DFE
                Dfe dfe = new Dfe();
                dfe.setDanfeCte(objetoPostal.getChaveNotaFiscal());
                dfe.setNrDoc(String.valueOf(objetoPostal.getNumeroNotaFiscal()));
                dfe.setSerie(objetoPostal.getSerieNotaFiscal());
                dfe.setValor(objetoPostal.getValorNotaFiscal().doubleValue());
                // CFOP and document type are fixed for every order rather than taken from the
                // postal object.
                dfe.setCfop("0000");
                dfe.setTpDocumento(2);
                List<Dfe> dfes = new ArrayList<>();
                dfes.add(dfe);
                // end fill DFE

                //fill IncluirPedidoRequest
                List<String> pedidos = new ArrayList<>();
                incluirPedidoRequest.setConteudo("Medicamentos e/ou perfumaria");
                pedidos.add(String.valueOf(objetoPostal.getCodigoPedido()));
                // Totals are just this object's invoice value and weight, since each request
                // carries exactly one volume and one document.
                incluirPedidoRequest.setTotValor(objetoPostal.getValorNotaFiscal().doubleValue());
                incluirPedidoRequest.setTotPeso(objetoPostal.getPeso().doubleValue());
                incluirPedidoRequest.setPedido(pedidos);
                try {
                    // A service code that is null or not numeric, such as "abc", raises
                    // NumberFormatException, and modality 3 is used instead.
                    incluirPedidoRequest.setModalidade(Integer.valueOf(objetoPostal.getCodigoServico()));
                } catch (NumberFormatException ex) {
                    incluirPedidoRequest.setModalidade(3);
                }
                incluirPedidoRequest.setDfe(dfes);
                incluirPedidoRequest.setVolume(volumes);
                incluirPedidoRequest.setDes(des);

                // The JSON, with nulls omitted, is built only for the error message below; the
                // service receives the request object itself.
                ObjectMapper mapper = new ObjectMapper();
                mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                String json = mapper.writeValueAsString(incluirPedidoRequest);

                IncluirPedidoResponse response = JadlogService.incluirPedido(this.token, incluirPedidoRequest);

                // Only a status containing this phrase counts as failure. The error description
                // and the request JSON are joined with ';', and the outer catch then wraps the
                // result again.
                if (response.getStatus().contains("Erro ao inserir solicitacao")) {
                    throw new TransporteException(response.getErro().getDescricao() + ";" + json);
                }
                // Long.valueOf needs a numeric order code; anything else throws and aborts the
                // rest of the loop.
                objetoPostal.setIdPostagemItem(Long.valueOf(response.getCodigo()));
                objetoPostal.setCodigoRastreio(response.getShipmentId());
                // Building the label also sets a successful TransacaoApi on the object, so the
                // object is only marked sent once its label exists.
                objetoPostal.setEtiquetaBase64(this.etiquetaDespacho(objetoPostal, postagem));
            }

            return postagem;
        } catch (Exception exception) {
            throw new TransporteException("Erro ao incluir pedido para a transportadora JadLog. ", exception);
        }
    }

    /**
     * Returns str unchanged when it is null or has at most tamanhoMaximo characters.
     */
    private String strLeft(String str, int tamanhoMaximo) {
        // Strings longer than the limit keep their leading characters, so a 45-character
        // complement becomes its first 40.
        if (str != null && str.length() > tamanhoMaximo) {
            return str.substring(0, tamanhoMaximo);
        }
        return str;
    }

    /**
     * Renders the label for one postal object as a one-row Jasper report. The template is loaded
     * from the classpath and compiled on every call. The result is exported to a temporary PDF,
     * read back into memory, and the file is deleted. Returns the PDF bytes as Base64 and, as a
     * side effect, replaces the object's TransacaoApi with a success record.
     */
    private String etiquetaDespacho(ObjetoPostal objeto, Postagem postagem) throws JRException, IOException {

        ImprimeRalatorioEtiqueta relatorio = new ImprimeRalatorioEtiqueta();

        Map<String, Object> params = new HashMap<>();
        relatorio.setPostal(Mapper.fromObjetoPostalToObjetoJadlog(objeto, postagem));
        relatorio.setRemetente(Mapper.fromPostagemToRemetente(postagem,configuracao));
        // The grouping identifier is fixed at "2" for every label.
        relatorio.setIdentificadorAgrupamento("2");

        // The logo parameter is added only when logo bytes exist; without them the report is
        // filled with no pathLogaCliente entry.
        if (postagem.getRemetente().getLogo() != null) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(postagem.getRemetente().getLogo()));
            params.put("pathLogaCliente", image);
        }

        List<ImprimeRalatorioEtiqueta> list = new ArrayList<>();
        list.add(relatorio);

        // The data source holds exactly one bean, so the report produces one label per call.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(list);
        JasperDesign jasperDesign;
        try (InputStream jrxml = this.getClass().getClassLoader().getResourceAsStream("relatorio/Jadlog.jrxml")) {
            jasperDesign = JRXmlLoader.load(jrxml);
        }
        JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);

        JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, params, ds);
        File pdf = File.createTempFile("output.", ".pdf");
        try (FileOutputStream fos = new FileOutputStream(pdf)) {
            JasperExportManager.exportReportToPdfStream(jasperPrint, fos);
        }

        byte[] pdfBytes = Files.readAllBytes(Paths.get(pdf.getPath()));
        // The PDF is only needed as bytes, so the temporary file is removed once it has been read.
        Files.delete(pdf.toPath());

        objeto.setTransacaoApi(new TransacaoApi());
        objeto.getTransacaoApi().setSuccess(true);
        objeto.getTransacaoApi().setMessage("Enviado com sucesso");

        return new Base64().encodeAsString(pdfBytes);
    }

    /**
     * Only codigoPostagem is sent; codigoRastreio, tipo and motivo are not used. A null
     * codigoPostagem is sent as the text "null". Returns false, after logging the description and
     * detail, when the response carries an error, and true otherwise. Any thrown exception is
     * wrapped in TransporteException.
     */
    public boolean cancelarEntrega(String codigoRastreio, Long codigoPostagem, String tipo,
            String motivo) throws TransporteException {
        CancelarPedidoRequest cancelarPedidoRequest = new CancelarPedidoRequest();
        try {
            cancelarPedidoRequest.setCodigo(String.valueOf(codigoPostagem));
            CancelarPedidoResponse cancelarPedidoResponse = JadlogService.cancelarPedido(this.token, cancelarPedidoRequest);
            if (cancelarPedidoResponse.getErro() != null) {
                logger.info(cancelarPedidoResponse.getErro().getDescricao() + ", " + cancelarPedidoResponse.getErro().getDetalhe());
                return false;
            }
            logger.info(cancelarPedidoResponse.getStatus());
            return true;
        } catch (Exception ex) {
            throw new TransporteException("Ocorreu um erro ao tentar cancelar um pedido!", ex);
        }
    }

    /**
     * Queries a single code, sent as the CT-e field, and reads only the first result. An error
     * result yields one entry holding the CT-e and the error description. Otherwise there is one
     * entry per tracking event. An empty result list returns an empty collection, and any
     * exception, including a date parse failure, is wrapped.
     */
    public Collection<DetalheRastreio> rastreio(String codigoRastreio) throws TransporteException {
        Collection<DetalheRastreio> detalheRastreios = new ArrayList<>();
        try {
            ConsultarTrackingRequest consultarTrackingRequest = new ConsultarTrackingRequest();
            ConsultaReq consultaReq = new ConsultaReq();
            consultaReq.setCte(codigoRastreio);
            List<ConsultaReq> consultaReqs = new ArrayList<>();
            consultaReqs.add(consultaReq);
            consultarTrackingRequest.setConsulta(consultaReqs);
            ConsultarTrackingResponse consultarTrackingResponse = JadlogService.consultarTracking(this.token, consultarTrackingRequest);

            if (consultarTrackingResponse.getConsulta().size() > 0) {
                ConsultaRes consultaRes = consultarTrackingResponse.getConsulta().get(0);

                if (consultaRes.getErro() != null) {
                    DetalheRastreio detalheRastreio = new DetalheRastreio();
                    detalheRastreio.setCodigoRastreio(consultaRes.getCte());
                    detalheRastreio.setDescricao(consultaRes.getErro().getDescricao());
                    detalheRastreios.add(detalheRastreio);

                } else {
                    for (Evento evento : consultaRes.getTracking().getEventos()) {
                        DetalheRastreio detalheRastreio = new DetalheRastreio();
                        detalheRastreio.setCodigoRastreio(consultaRes.getTracking().getCodigo());
                        // Event dates must match "yyyy-MM-dd HH:mm:ss"; text that does not parse
                        // throws ParseException and discards every entry built so far.
                        detalheRastreio.setDatahora(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(evento.getData()));
                        detalheRastreio.setDescricao(evento.getStatus());
                        detalheRastreio.setLocal(evento.getUnidade());
                        detalheRastreios.add(detalheRastreio);
                    }
                }
            }

        } catch (Exception ex) {
            throw new TransporteException("Ocorreu um erro ao tentar obter rastreio através de um código de rastreio!", ex);
        }
        return detalheRastreios;
    }

    public Postagem consultarPostagem(Long codigoPostagem) throws TransporteException {
        // Always throws, so callers get a TransporteException for any posting code, including
        // null.
        throw new TransporteException("Método não implementado!");
    }

}
