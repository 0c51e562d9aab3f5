/*
 * Sends the three Jadlog order and tracking calls as JSON POST requests and reads each reply into
 * its response type. The public methods only choose the path and the response class, and post does
 * the shared work. That work uses one static ObjectMapper and one static HttpClient, which every
 * call reuses. The base URL is read from the jadlog.url system property on every call, which is
 * how the tests point these calls at a local stub.
 */
package br.com.belrelia.jadlog.service;

import br.com.belrelia.jadlog.model.request.pedido.CancelarPedidoRequest;
import br.com.belrelia.jadlog.model.request.pedido.IncluirPedidoRequest;
import br.com.belrelia.jadlog.model.request.tracking.ConsultarTrackingRequest;
import br.com.belrelia.jadlog.model.response.pedido.CancelarPedidoResponse;
import br.com.belrelia.jadlog.model.response.pedido.IncluirPedidoResponse;
import br.com.belrelia.jadlog.model.response.tracking.ConsultarTrackingResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class JadlogService {

    /**
     * Unset fields are left out of the JSON that is sent. Reply fields with no matching Java field
     * are ignored, so they do not make the read fail.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * One client is shared by all calls, so its connections can be reused between requests.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    public static IncluirPedidoResponse incluirPedido(String token, IncluirPedidoRequest request) throws IOException, InterruptedException {
        return post("/pedido/incluir", token, request, IncluirPedidoResponse.class);
    }

    public static CancelarPedidoResponse cancelarPedido(String token, CancelarPedidoRequest request) throws IOException, InterruptedException {
        return post("/pedido/cancelar", token, request, CancelarPedidoResponse.class);
    }

    public static ConsultarTrackingResponse consultarTracking(String token, ConsultarTrackingRequest request) throws IOException, InterruptedException {
        return post("/tracking/consultar", token, request, ConsultarTrackingResponse.class);
    }

    /**
     * The HTTP status is never checked: any reply body is parsed as tipo. So failures reported by
     * the API show only through the response's erro field. A body that is not JSON of that shape
     * makes readValue throw, because Jackson's exceptions are IOExceptions.
     */
    private static <T> T post(String caminho, String token, Object request, Class<T> tipo) throws IOException, InterruptedException {
        // The path is appended as it is, so a base URL must not end with a slash. For example, the
        // default base plus /pedido/incluir ends in /embarcador/api/pedido/incluir.
        String url = System.getProperty("jadlog.url", "https://www.jadlog.com.br/embarcador/api");
        HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(url + caminho))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + token)
                .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(request)))
                .build();
        // send blocks until the whole body has arrived. An interrupt surfaces as
        // InterruptedException, and a network failure surfaces as IOException.
        return MAPPER.readValue(CLIENT.send(httpRequest, HttpResponse.BodyHandlers.ofString()).body(), tipo);
    }
}
