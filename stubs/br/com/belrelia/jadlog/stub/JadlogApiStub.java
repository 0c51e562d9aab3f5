// Stand-in for Jadlog's REST API, for tests and the example: keeps the orders it is sent in memory.
package br.com.belrelia.jadlog.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public class JadlogApiStub {

    private final ObjectMapper mapper = new ObjectMapper();
    private final AtomicLong sequencia = new AtomicLong(1000);
    // Tracking of each order, by codigo and by shipmentId; the same node under both keys.
    private final Map<String, ObjectNode> porCodigo = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> porShipmentId = new ConcurrentHashMap<>();
    private final HttpServer server;

    public JadlogApiStub(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
        rota("/pedido/incluir", this::incluir);
        rota("/pedido/cancelar", this::cancelar);
        rota("/tracking/consultar", this::consultar);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new JadlogApiStub(Integer.parseInt(args[0]));
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void parar() {
        server.stop(0);
    }

    private void rota(String caminho, Function<JsonNode, ObjectNode> acao) {
        server.createContext(caminho, troca -> {
            byte[] resposta = mapper.writeValueAsBytes(acao.apply(mapper.readTree(troca.getRequestBody())));
            troca.getResponseHeaders().set("Content-Type", "application/json");
            troca.sendResponseHeaders(200, resposta.length);
            troca.getResponseBody().write(resposta);
            troca.close();
        });
    }

    private ObjectNode incluir(JsonNode pedido) {
        ObjectNode resposta = mapper.createObjectNode();
        String problema = !pedido.path("des").path("cep").asText().matches("\\d{8}") ? "CEP do destinatario invalido"
                : pedido.path("des").path("nome").asText().isEmpty() ? "Destinatario sem nome"
                : pedido.path("volume").size() == 0 ? "Pedido sem volume" : null;
        if (problema != null) {
            resposta.put("status", "Erro ao inserir solicitacao");
            resposta.putObject("erro").put("descricao", problema);
            return resposta;
        }
        long codigo = sequencia.incrementAndGet();
        String shipmentId = String.format("%014d", codigo);
        ObjectNode tracking = mapper.createObjectNode().put("codigo", shipmentId);
        evento(tracking, "EMISSAO", pedido.path("rem").path("cidade").asText());
        porCodigo.put(String.valueOf(codigo), tracking);
        porShipmentId.put(shipmentId, tracking);
        return resposta.put("codigo", String.valueOf(codigo)).put("shipmentId", shipmentId).put("status", "Solicitacao inserida com sucesso");
    }

    private ObjectNode cancelar(JsonNode pedido) {
        ObjectNode tracking = porCodigo.remove(pedido.path("codigo").asText());
        if (tracking == null) {
            ObjectNode resposta = mapper.createObjectNode();
            resposta.putObject("erro").put("descricao", "Pedido nao encontrado ou ja cancelado").put("detalhe", pedido.path("codigo").asText());
            return resposta;
        }
        evento(tracking, "CANCELADO", "JADLOG");
        return mapper.createObjectNode().put("status", "Solicitacao cancelada");
    }

    private ObjectNode consultar(JsonNode consulta) {
        ObjectNode resposta = mapper.createObjectNode();
        ArrayNode itens = resposta.putArray("consulta");
        for (JsonNode item : consulta.path("consulta")) {
            ObjectNode res = itens.addObject().put("cte", item.path("cte").asText());
            ObjectNode tracking = porShipmentId.get(item.path("cte").asText());
            if (tracking == null) {
                res.putObject("erro").put("descricao", "Nenhum pedido com esse cte");
            } else {
                res.set("tracking", tracking);
            }
        }
        return resposta;
    }

    private void evento(ObjectNode tracking, String status, String unidade) {
        tracking.withArray("eventos").addObject().put("data", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("status", status).put("unidade", unidade);
    }
}
