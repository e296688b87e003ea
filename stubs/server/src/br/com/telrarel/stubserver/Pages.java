// Stands in for the web pages of the app's server: bank login, token card, goal, offer, terms, privacy and Radar CPF pages loaded in the app's WebViews.
package br.com.telrarel.stubserver;

import br.com.telrarel.stubserver.Model.Bank;
import br.com.telrarel.stubserver.Model.Connection;
import br.com.telrarel.stubserver.StubServer.Res;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

final class Pages {
    private Pages() {
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** A page that hands a command to the app's WebViewClient by navigating to telrarel-webview://COMMAND. */
    static Res callback(String command) {
        String url = "telrarel-webview://" + command;
        return Res.html(200, page("Conectando", "<a id=\"callback\" href=\"" + esc(url) + "\">Continuar</a>"
                + "<script>location.href=document.getElementById('callback').href;</script>"));
    }

    /** The bank's login form; its submit goes to .../save. An alert command, when given, is sent on load. */
    static Res bankLogin(Connection c, String base, String alert) {
        String action = base + "v4/connection/page/" + c.hashStart + "/save";
        String fixed = c.account == null ? "" : esc(c.account.account);
        String body = (alert == null ? "" : "<a id=\"callback\" href=\"" + esc("telrarel-webview://" + alert) + "\"></a>"
                + "<script>location.href=document.getElementById('callback').href;</script>")
                + "<form method=\"post\" action=\"" + esc(action) + "\">"
                + "<p><label>Agência <input name=\"agency\"></label></p>"
                + "<p><label>Conta <input name=\"account\" value=\"" + fixed + "\"></label>"
                + " <label>Dígito <input name=\"digit\" size=\"2\"></label></p>"
                + "<p><label>Senha <input name=\"password\" type=\"password\"></label></p>"
                + "<p><button type=\"submit\">Conectar</button> <a href=\"telrarel-webview://removeLoading\">Cancelar</a></p></form>";
        return Res.html(200, page(c.bank.name, body));
    }

    /** The token card: the token goes back to the app as telrarel://connection-type?token=... */
    static Res tokenCard(Bank bank, String account, boolean tip) {
        String body = "<p>Digite o token do " + esc(bank.name) + " para atualizar a conta " + esc(account) + ".</p>"
                + (tip ? "<p><small>O token é o código de 6 dígitos gerado pelo aplicativo do seu banco.</small></p>" : "")
                + "<form method=\"get\" action=\"telrarel://connection-type\"><input name=\"token\" inputmode=\"numeric\" maxlength=\"6\">"
                + " <button type=\"submit\">Atualizar</button> <a href=\"telrarel://leaveWebview\">Agora não</a></form>";
        return Res.html(200, page("Token " + bank.name, body));
    }

    static Res offer(Map<String, Object> mp, boolean contract) {
        String body = contract ? "<p>Seu contrato de empréstimo está ativo.</p>"
                : "<p>Empréstimo pessoal de " + money(((Number) mp.get("minValue")).floatValue()) + " até "
                + money(((Number) mp.get("maxValue")).floatValue()) + ", em " + mp.get("minInstallment") + " a "
                + mp.get("maxInstallment") + " parcelas.</p><p>Perfil " + mp.get("adSegment") + "</p>";
        return Res.html(200, page(contract ? "Meus empréstimos" : "Ofertas de crédito", body));
    }

    /** The goal page (with a form to change the goal) or its summary card. */
    static Res goal(Float goal, float income, float spent, boolean card, Map<String, String> params) {
        StringBuilder keep = new StringBuilder();
        params.forEach((k, v) -> keep.append(k.equals("goal") ? "" : "<input type=\"hidden\" name=\"" + esc(k) + "\" value=\"" + esc(v) + "\">"));
        float left = income - spent;
        String progress = goal == null ? "<p>Você ainda não definiu uma meta.</p>"
                : "<p>Meta: guardar " + money(goal) + " por mês. Neste mês sobraram " + money(left) + " ("
                + Math.round(goal > 0 ? 100 * left / goal : 0) + "% da meta).</p>";
        String body = card ? progress + "<a href=\"telrarel://didSelectGoal\">Ver minha meta</a>"
                : progress + "<p>Receitas: " + money(income) + " · Gastos: " + money(spent) + "</p>"
                + "<form method=\"get\">" + keep + "<input name=\"goal\" inputmode=\"decimal\"> <button type=\"submit\">Definir meta</button></form>";
        return Res.html(200, page("Minha meta", body));
    }

    /** The terms and privacy pages: a short text each; accepting them is the app's own button. */
    static Res terms() {
        return Res.html(200, page("Termos de uso", "<p>O aplicativo organiza as suas finanças pessoais com os dados das contas que você conecta."
                + " Você mantém em sigilo seus dados de acesso e pode desconectar uma conta a qualquer momento.</p>"));
    }

    static Res privacy() {
        return Res.html(200, page("Política de privacidade", "<p>Seus dados servem apenas para mostrar as suas finanças no aplicativo"
                + " e não são vendidos a terceiros. Você pode pedir a exclusão dos seus dados pelo suporte.</p>"));
    }

    /** The Radar CPF page: the user's radar news, with its date, and the link to the app's credit offers (telrarel://mktplace). */
    static Res radar(String message, String date) {
        String news = message == null ? "<p>Nenhuma novidade sobre o seu CPF.</p>"
                : "<p>" + esc(message) + "</p><p><small>Atualizado em " + esc(date) + "</small></p>";
        return Res.html(200, page("Radar CPF", news + "<a href=\"telrarel://mktplace\">Ver ofertas de crédito</a>"));
    }

    static String enc(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String money(float v) {
        return String.format(new Locale("pt", "BR"), "R$ %,.2f", v);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
