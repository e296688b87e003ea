/*
 * Entries of the main menu, each with a Portuguese display title and, for most, a drawable
 * resource id for its icon.
 */
package br.com.telrarel.util;

import br.com.telrarel.R;

public enum MainMenuItemEnum {
    RESUMO("Resumo", R.drawable.icone_menu_resumo),
    EXTRATO("Extrato", R.drawable.icone_menu_transacoes),
    SAUDE_FINANCEIRA("Saúde Financeira", R.drawable.icone_menu_saude_financeira),
    RADAR_CPF("Radar de CPF", R.drawable.icone_menu_radar_cpf),
    PLANEJAMENTO("Planejamento", R.drawable.icone_menu_planejamento),
    CONTAS("Contas", R.drawable.icone_menu_contas),
    GRAFICOS("Gráficos", R.drawable.icone_menu_graficos),
    GATEGORIAS("Categorias", R.drawable.icone_menu_categorias),
    CONFIGURACOES("Configurações"),
    SUPORTE("Dúvidas"),
    DESCONECTAR("Desconectar");

    private final String title;
    private final int icon;

    /**
     * -1 marks items without an icon, as CONFIGURACOES, SUPORTE and DESCONECTAR, and is not a
     * drawable id.
     */
    MainMenuItemEnum(String title) {
        this.title = title;
        this.icon = -1;
    }

    MainMenuItemEnum(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Matches the display title ignoring case, not the constant name: "categorias" gives
     * GATEGORIAS, but "GATEGORIAS" gives null. Null text or no match also returns null.
     */
    public static MainMenuItemEnum fromString(String text) {
        if (text != null) {
            for (MainMenuItemEnum item : MainMenuItemEnum.values()) {
                if (text.equalsIgnoreCase(item.title)) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

}
