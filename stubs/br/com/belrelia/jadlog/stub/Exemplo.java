// Example that plays the host program: posts two objects, tracks one and cancels it.
package br.com.belrelia.jadlog.stub;

import br.com.belrelia.jadlog.api.JadlogTransporteImpl;
import br.com.belrelia.transporte.api.interfaces.ITransporte;
import br.com.belrelia.transporte.api.model.Configuracao;
import br.com.belrelia.transporte.api.model.DetalheRastreio;
import br.com.belrelia.transporte.api.model.Destinatario;
import br.com.belrelia.transporte.api.model.Endereco;
import br.com.belrelia.transporte.api.model.ObjetoPostal;
import br.com.belrelia.transporte.api.model.Postagem;
import br.com.belrelia.transporte.api.model.Remetente;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

public class Exemplo {

    public static void main(String[] args) throws Exception {
        ITransporte transporte = new JadlogTransporteImpl(configuracao());
        Postagem postagem = transporte.enviarPostagem(postagem(), "1");
        for (ObjetoPostal objeto : postagem.getObjetoPostals()) {
            File pdf = new File("target/etiqueta-" + objeto.getCodigoRastreio() + ".pdf");
            Files.write(pdf.toPath(), Base64.getDecoder().decode(objeto.getEtiquetaBase64()));
            System.out.println("Pedido " + objeto.getCodigoPedido() + ": codigo " + objeto.getIdPostagemItem()
                    + ", shipmentId " + objeto.getCodigoRastreio() + ", etiqueta " + pdf);
        }
        ObjetoPostal primeiro = postagem.getObjetoPostals().get(0);
        for (DetalheRastreio detalhe : transporte.rastreio(primeiro.getCodigoRastreio())) {
            System.out.println("Rastreio " + detalhe.getCodigoRastreio() + ": " + detalhe.getDatahora() + " "
                    + detalhe.getDescricao() + " " + detalhe.getLocal());
        }
        System.out.println("Cancelado: " + transporte.cancelarEntrega(primeiro.getCodigoRastreio(), primeiro.getIdPostagemItem(), null, null));
    }

    public static Configuracao configuracao() {
        Configuracao configuracao = new Configuracao();
        configuracao.setCodigoAutorizadorPostagem("token-de-exemplo");
        configuracao.setContrato("123456");
        return configuracao;
    }

    public static Postagem postagem() {
        Remetente remetente = new Remetente();
        remetente.setNome("Farmácia Boa Saúde Ltda");
        remetente.setCnpj("12.345.678/0001-90");
        remetente.setEndereco(endereco("Rua Augusta", "01305-000", "São Paulo", "SP"));
        Postagem postagem = new Postagem();
        postagem.setRemetente(remetente);
        postagem.setObjetoPostals(List.of(objeto(501L, "Maria Souza", endereco("Rua XV de Novembro", "80020-310", "Curitiba", "PR")),
                objeto(502L, "João Lima", endereco("Avenida Afonso Pena", "30130-001", "Belo Horizonte", "MG"))));
        return postagem;
    }

    private static Endereco endereco(String logradouro, String cep, String cidade, String uf) {
        Endereco endereco = new Endereco();
        endereco.setLogradouro(logradouro);
        endereco.setNumero("100");
        endereco.setComplemento("Sala 2");
        endereco.setBairro("Centro");
        endereco.setCep(cep);
        endereco.setCidade(cidade);
        endereco.setUf(uf);
        return endereco;
    }

    private static ObjetoPostal objeto(Long codigoPedido, String nome, Endereco endereco) {
        Destinatario destinatario = new Destinatario();
        destinatario.setNome(nome);
        destinatario.setCpfCnpj("123.456.789-09");
        destinatario.setEndereco(endereco);
        ObjetoPostal objeto = new ObjetoPostal();
        objeto.setDestinatario(destinatario);
        objeto.setAltura(BigDecimal.TEN);
        objeto.setComprimento(BigDecimal.TEN);
        objeto.setLargura(BigDecimal.TEN);
        objeto.setPeso(new BigDecimal("1.5"));
        objeto.setValorNotaFiscal(new BigDecimal("89.90"));
        objeto.setNumeroNotaFiscal(codigoPedido + 9000);
        objeto.setSerieNotaFiscal("1");
        objeto.setCodigoPedido(codigoPedido);
        objeto.setCodigoServico("3");
        return objeto;
    }
}
