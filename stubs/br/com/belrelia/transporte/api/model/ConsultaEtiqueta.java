// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

public class ConsultaEtiqueta {
}
