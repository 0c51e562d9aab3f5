// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

import java.util.List;

import lombok.Data;

@Data
public class Postagem {
    private Remetente remetente;
    private List<ObjetoPostal> objetoPostals;
}
