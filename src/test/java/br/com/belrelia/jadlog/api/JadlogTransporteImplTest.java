/*
 * Runs the transport implementation end to end against an in-process JadlogApiStub. The stub
 * starts once for the whole class, and its URL goes into the jadlog.url property that
 * JadlogService.post reads on every call. Each test builds its input from Exemplo, so the sender
 * city is São Paulo and the CEPs carry a hyphen. Orders pile up in the stub across tests, but
 * every test checks only the codes it has just created, so the order in which the tests run does
 * not matter.
 */
package br.com.belrelia.jadlog.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.belrelia.jadlog.stub.Exemplo;
import br.com.belrelia.jadlog.stub.JadlogApiStub;
import br.com.belrelia.transporte.api.interfaces.ITransporte;
import br.com.belrelia.transporte.api.interfaces.TransporteException;
import br.com.belrelia.transporte.api.model.DetalheRastreio;
import br.com.belrelia.transporte.api.model.ObjetoPostal;
import br.com.belrelia.transporte.api.model.Postagem;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JadlogTransporteImplTest {

    private static JadlogApiStub api;
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own
     * transport built from Exemplo's configuration.
     */
    private final ITransporte transporte = new JadlogTransporteImpl(Exemplo.configuracao());

    @BeforeClass
    public static void iniciar() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl then reports the port actually
        // bound.
        api = new JadlogApiStub(0);
        // This must run before any request is sent, because JadlogService.post falls back to the
        // public Jadlog URL when the property is absent.
        System.setProperty("jadlog.url", api.getUrl());
    }

    @AfterClass
    public static void parar() {
        api.parar();
    }

    @Test
    public void enviarPostagemGravaCodigoShipmentIdEEtiquetaEmCadaObjeto() throws Exception {
        Postagem postagem = Exemplo.postagem();
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        // An 8x8 black PNG is enough to give the sender a valid logo image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", logo);
        postagem.getRemetente().setLogo(logo.toByteArray());
        // A null complemento on the second recipient checks that the label does not print the
        // literal text null for a missing field.
        postagem.getObjetoPostals().get(1).getDestinatario().getEndereco().setComplemento(null);
        // Counts the temp files whose names start with output. before posting. The later equality
        // requires the call to leave none behind.
        int temporarios = temporarios();

        // The stub accepts only a des.cep of exactly eight digits. So this call succeeds only if
        // Exemplo's hyphenated CEPs, such as 80020-310, reach the stub as digits alone.
        List<ObjetoPostal> objetos = transporte.enviarPostagem(postagem, "1").getObjetoPostals();

        assertEquals(temporarios, temporarios());

        // The stub's counter gives each order its own codigo and a fourteen-digit shipmentId, such
        // as 1001 and 00000000001001. So the two objects must get different values.
        assertNotEquals(objetos.get(0).getIdPostagemItem(), objetos.get(1).getIdPostagemItem());
        assertNotEquals(objetos.get(0).getCodigoRastreio(), objetos.get(1).getCodigoRastreio());
        for (ObjetoPostal objeto : objetos) {
            String texto = textoDaEtiqueta(objeto);
            // Page 1 of each label must contain the tracking code and the recipient's name.
            // Passing the text as the message shows what was extracted when the check fails.
            assertTrue(texto, texto.contains(objeto.getCodigoRastreio()) && texto.contains(objeto.getDestinatario().getNome()) && !texto.contains("null"));
            assertTrue(objeto.getTransacaoApi().isSuccess());
        }
    }

    @Test
    public void enviarPostagemRecusadaLevaADescricaoDaApiNaCausa() {
        Postagem postagem = Exemplo.postagem();
        // A three-digit CEP fails the stub's eight-digit check, so the stub answers with the erro
        // description CEP do destinatario invalido. The assertion also requires that text,
        // followed by a semicolon, to open the cause's message.
        postagem.getObjetoPostals().get(0).getDestinatario().getEndereco().setCep("123");
        try {
            transporte.enviarPostagem(postagem, "1");
            fail();
        } catch (TransporteException ex) {
            assertTrue(ex.getCause().getMessage().startsWith("CEP do destinatario invalido;"));
        }
    }

    @Test
    public void rastreioDeUmaPostagemEDeUmCodigoDesconhecido() throws Exception {
        ObjetoPostal objeto = postarUm();

        // The stub files each order's tracking under its shipmentId and looks up cte there. So
        // this passes only if codigoRastreio holds the shipmentId.
        List<DetalheRastreio> eventos = new ArrayList<>(transporte.rastreio(objeto.getCodigoRastreio()));
        // A new order has exactly one EMISSAO event, whose unidade is the sender's city, São Paulo
        // in Exemplo. The test expects that city as the local.
        assertEquals(1, eventos.size());
        assertEquals(objeto.getCodigoRastreio(), eventos.get(0).getCodigoRastreio());
        assertNotNull(eventos.get(0).getDatahora());
        assertEquals("São Paulo", eventos.get(0).getLocal());

        // For an unknown cte the stub returns an erro instead of tracking. The result must still
        // be a single entry, with no date and with the stub's description.
        List<DetalheRastreio> erro = new ArrayList<>(transporte.rastreio("desconhecido"));
        assertEquals(1, erro.size());
        assertNull(erro.get(0).getDatahora());
        assertEquals("Nenhum pedido com esse cte", erro.get(0).getDescricao());
    }

    @Test
    public void cancelarEntregaDeUmPedidoEDeUmDesconhecido() throws Exception {
        ObjetoPostal objeto = postarUm();

        // The stub cancels by its numeric codigo, so idPostagemItem must carry that value for this
        // call to return true.
        assertTrue(transporte.cancelarEntrega(objeto.getCodigoRastreio(), objeto.getIdPostagemItem(), null, null));
        // The stub's counter starts at 1000 and is incremented before use, so codigo 1 never
        // exists. The stub therefore answers with an erro, which must map to false.
        assertFalse(transporte.cancelarEntrega(null, 1L, null, null));
    }

    private ObjetoPostal postarUm() throws TransporteException {
        Postagem postagem = Exemplo.postagem();
        // subList(0, 1) keeps only the first object, so only one order is created.
        postagem.setObjetoPostals(postagem.getObjetoPostals().subList(0, 1));
        return transporte.enviarPostagem(postagem, "1").getObjetoPostals().get(0);
    }

    private static int temporarios() {
        // Only names starting with output. are counted, so other temp files do not affect the
        // comparison.
        return new File(System.getProperty("java.io.tmpdir")).list((dir, nome) -> nome.startsWith("output.")).length;
    }

    private static String textoDaEtiqueta(ObjetoPostal objeto) throws Exception {
        // The label arrives as Base64 text, and decoding it gives the PDF bytes. PdfReader numbers
        // pages from 1.
        byte[] pdf = Base64.getDecoder().decode(objeto.getEtiquetaBase64());
        return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
    }
}
