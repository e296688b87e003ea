/*
 * Pairs numeric category ids with white category icon drawables. get resolves an id to its
 * constant and falls back to MANUAL for any id that has no match.
 */
package br.com.telrarel.util;

import br.com.telrarel.R;

public enum FABCategoryIDEnum {

    /**
     * Ids 1 to 36 run consecutively; JUROS uses 2195 and MANUAL uses -1, so both sit outside that
     * range.
     */
    REMUNERACAO(1, R.drawable.ic_categ_remuneracao_branco),
    BONUS(2, R.drawable.ic_categ_bonus_branco),
    RENDIMENTO(3, R.drawable.ic_categ_rendimentos_branco),
    OUTRAS_RENDAS(4, R.drawable.ic_categ_outras_rendas_branco),
    MORADIA(5, R.drawable.ic_categ_moradia_branco),
    CONTAS_RESIDENCIAIS(6, R.drawable.ic_categ_contas_residenciais_branco),
    SAUDE(7, R.drawable.ic_categ_saude_branco),
    EDUCACAO(8, R.drawable.ic_categ_educacao_branco),
    TRANSPORTE(9, R.drawable.ic_categ_transporte_branco),
    MERCADO(10, R.drawable.ic_categ_mercado_branco),
    EMPREGADOS_DOMESTICOS(11, R.drawable.ic_categ_empregados_branco),
    TV_INTERNET_TELEFONE(12, R.drawable.ic_categ_tv_internet_branco),
    TAXAS_BANCÁRIAS(13, R.drawable.ic_categ_taxas_branco),
    SAQUES(14, R.drawable.ic_categ_saques_branco),
    BARES_RESTAURANTES(15, R.drawable.ic_categ_bares_restaurantes_branco),
    LAZER(16, R.drawable.ic_categ_lazer_branco),
    COMPRAS(17, R.drawable.ic_categ_compras_branco),
    CUIDADOS_PESSOAIS(18, R.drawable.ic_categ_cuidados_branco),
    SERVICOS(19, R.drawable.ic_categ_servicos_branco),
    VIAGEM(20, R.drawable.ic_categ_viagem_branco),
    PRESENTES_DOACOES(21, R.drawable.ic_categ_presentes_branco),
    FAMILIA_FILHOS(22, R.drawable.ic_categ_familia_branco),
    DESPESAS_DO_TRABALHO(23, R.drawable.ic_categ_despesas_branco),
    OUTROS_GASTOS(24, R.drawable.ic_categ_outros_gastos_branco),
    IMPOSTOS(25, R.drawable.ic_categ_impostos_branco),
    JUROS_DE_CARTAO(26, R.drawable.ic_categ_juros_cartao_branco),
    CREDIARIO(27, R.drawable.ic_categ_crediario_branco),
    CHEQUE_ESPECIAL(28, R.drawable.ic_categ_cheque_especial_branco),
    CREDITO_CONSIGNADO(29, R.drawable.ic_categ_cred_consignado_branco),
    CARNE(30, R.drawable.ic_categ_carne_branco),
    OUTROS_EMPRESTIMOS(31, R.drawable.ic_categ_outros_emprestimos_branco),
    PAGAMENTO_DE_CARTAO(32, R.drawable.ic_categ_pgto_cartao_branco),
    RESGATE(33, R.drawable.ic_categ_resgate_branco),
    APLICACAO(34, R.drawable.ic_categ_aplicacao_branco),
    TRANSFERENCIA(35, R.drawable.ic_categ_transferencia_branco),
    CLASSIFICAR(36, R.drawable.ic_categ_nao_classificado_branco),
    JUROS( 2195, R.drawable.ic_categ_juros_branco),
    /**
     * MANUAL is both the constant for id -1 and the fallback that get returns for any unmatched
     * id, so callers cannot tell the two cases apart from the result.
     */
    MANUAL(-1, R.drawable.ic_categ_personalizada_branco);

    private long id;
    private int imageId;

    /**
     * Widens the int id into a long field so it compares directly with the long ids that get
     * receives.
     */
    FABCategoryIDEnum (int id, int imageID) {
        this.id = id;
        this.imageId = imageID;
    }

    /**
     * Scans the constants linearly in declaration order and returns the first one with an equal
     * id. The ids here are unique, so at most one constant can match.
     */
    public static FABCategoryIDEnum get(long id) {
        for (FABCategoryIDEnum f : FABCategoryIDEnum.values()) {
            if (f.getId() == id) return f;
        }
        return MANUAL; // Not found
    }

    public long getId() {
        return id;
    }


    public int getImageId() {
        return imageId;
    }

}
