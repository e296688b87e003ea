// Stands in for the app's REST server logic: the /v4/ endpoints of service/api/TelraRelAPI and its web pages.
package br.com.telrarel.stubserver;

import br.com.telrarel.stubserver.Model.*;
import br.com.telrarel.stubserver.StubServer.Req;
import br.com.telrarel.stubserver.StubServer.Res;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

import static br.com.telrarel.stubserver.StubServer.GSON;

/**
 * Serves a finance back end from a seed file: the constructor reads users, banks, statement types
 * and categories and books each seeded account's transactions relative to today. dispatch turns
 * method and path into a key, numeric segments as # and the connection hash as *, throws
 * Unauthorized for any key outside OPEN without a known sessionToken, and routes the key to a
 * handler. Handlers change the seed's users and the maps of sessions, connections, reset hashes
 * and ad tokens; any result other than a Res goes out as JSON with status 200. Ids come from one
 * counter starting at 10000.
 */
final class Api {
    static final class Unauthorized extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private static final ZoneId ZONE = ZoneId.of("America/Sao_Paulo");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Set<String> OPEN = Set.of("POST users", "PUT users/authentication",
            "POST config/reset/password", "PUT config/reset/password", "GET connection/page/*", "POST connection/page/*/save",
            "GET terms", "GET privacy", "GET marketPlace/offer");

    private final Seed seed;
    private final Map<Long, Bank> banks = new LinkedHashMap<>();
    private final Map<Long, Long> typeGroup = new HashMap<>();
    private final Map<Long, Long> catType = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Connection> connections = new HashMap<>();
    private final Map<String, String> resets = new HashMap<>();
    private final Map<String, User> ads = new HashMap<>();
    final Map<String, String> mails = new HashMap<>();
    private long nextId = 10000;

    Api(Path seedFile) throws IOException {
        seed = GSON.fromJson(Files.readString(seedFile), Seed.class);
        seed.banks.forEach(b -> banks.put(b.id, b));
        seed.statementTypeGroups.forEach(g -> g.statementTypes.forEach(t -> typeGroup.put(t.id, g.id)));
        seed.categoryTypes.forEach(t -> t.categories.forEach(c -> catType.put(c.id, t.id)));
        for (User u : seed.users) {
            u.id = id();
            if (u.radar != null) u.radar.id = id();
            u.accounts.forEach(a -> setUp(a, banks.get(a.bankId)));
            u.budgets.forEach(b -> b.month += current());
        }
    }

    Res dispatch(Req r) {
        StringBuilder k = new StringBuilder(r.method).append(' ');
        for (int i = 0; i < r.seg.size(); i++) {
            String s = r.seg.get(i);
            boolean hash = i == 2 && r.seg.get(0).equals("connection") && r.seg.get(1).equals("page");
            k.append(i > 0 ? "/" : "").append(hash ? "*" : s.matches("-?\\d+") ? "#" : s);
        }
        String key = k.toString();
        if (!OPEN.contains(key) && (r.user = sessions.get(r.s("sessionToken"))) == null) throw new Unauthorized();
        User u = r.user;
        Object out = switch (key) {
            case "POST users" -> signup(r);
            case "PUT users/authentication" -> login(r);
            case "POST users/session" -> ok();
            case "PUT config/password" -> changePassword(r);
            case "POST config/reset/password" -> requestReset(r);
            case "PUT config/reset/password" -> reset(r);
            case "POST acceptTerms" -> { u.terms = true; yield ok(); }
            case "POST acceptPrivacy" -> { u.privacy = true; yield ok(); }
            case "PUT notification" -> { u.pnToken = r.s("pnToken"); yield ok(); }
            case "POST userInfo" -> { if (r.has("key")) u.info.put(r.s("key"), r.s("value")); yield r.has("key") ? ok() : fail("Informe a chave."); }
            case "GET banks" -> ok("banks", banks.values());
            case "GET statements/statementTypes" -> ok("statementTypeGroups", seed.statementTypeGroups);
            case "GET statements/hasStatement" -> obj("hasStatement", !statements(u).isEmpty());
            case "POST suggestionBank" -> suggestBank(r);
            case "POST connection" -> openConnection(r);
            case "GET connection" -> verifyConnection(r);
            case "GET connection/page/*", "POST connection/page/*/save" -> bankPage(r);
            case "GET connection/connectionType" -> tokenPage(r);
            case "PUT account/#" -> updateAccount(r);
            case "PUT statements/#" -> statementStatus(r);
            case "DELETE statements/deleteSingleStatement/#" -> deleteStatement(r);
            case "POST statements/manual" -> saveManualStatement(r, null);
            case "PUT statements/manual/#" -> saveManualStatement(r, r.id(2));
            case "POST transactions/manual" -> addManualTransaction(r);
            case "DELETE transactions/manual/#" -> deleteManualTransaction(r);
            case "PUT transactions/#" -> updateTransaction(r);
            case "PUT transactions/#/split" -> split(r);
            case "PUT transactions/#/merge" -> merge(r);
            case "POST transactions/manual/series" -> addSerie(r);
            case "PUT transactions/manual/series/#" -> updateSerie(r);
            case "DELETE transactions/manual/series/#" -> deleteSerie(r);
            case "GET rawData" -> rawData(r);
            case "POST userBudget" -> saveBudget(r);
            case "POST category" -> addCategory(r);
            case "PUT category/#" -> renameCategory(r);
            case "DELETE category/#" -> deleteCategory(r);
            case "GET wellnessScore" -> wellness(u, current());
            case "GET UserCPFRadar/retrieveInfo" -> radarInfo(u);
            case "GET marketPlace/info" -> ok("marketplace", marketplace(u, r.base));
            case "GET marketPlace/ad" -> ok("ad", obj("url", r.base + "v4/marketPlace/offer?ad=" + ad(u) + "&origin=" + Pages.enc(r.s("origin")) + "&segment=" + segment(u)));
            case "GET marketPlace/offer" -> adPage(r);
            case "GET marketPlace/page" -> Pages.offer(marketplace(u, r.base), r.has("contract"));
            case "GET userGoal/goal", "POST userGoal/goal", "GET userGoal/card" -> goalPage(r);
            case "GET terms" -> Pages.terms();
            case "GET privacy" -> Pages.privacy();
            case "POST cpf-radar" -> radarPage(u);
            default -> Res.json(404, fail("Not found"));
        };
        return out instanceof Res ? (Res) out : Res.json(200, out);
    }

    // ---- users and session

    private Object signup(Req r) {
        String email = r.s("username");
        if (email == null || !email.contains("@") || !r.has("password")) return fail("Informe um e-mail e uma senha válidos.");
        if (user(email) != null) return fail("Este e-mail já está cadastrado.");
        User u = new User();
        u.id = id();
        u.email = email.trim();
        u.password = r.s("password");
        u.name = r.has("name") ? r.s("name") : u.email;
        u.pnToken = r.s("pnToken");
        u.terms = u.privacy = true;
        seed.users.add(u);
        return ok("sessionToken", session(u));
    }

    private Object login(Req r) {
        User u = user(r.s("username"));
        if (u == null || !u.password.equals(r.s("password"))) return obj("success", false, "returnCode", -1, "errorMessage", "E-mail ou senha incorretos.");
        if (r.has("pnToken")) u.pnToken = r.s("pnToken");
        return ok("sessionToken", session(u), "name", u.name, "hasStatements", !statements(u).isEmpty(), "firstTransaction", firstTransaction(u));
    }

    private Object changePassword(Req r) {
        if (!r.user.password.equals(r.s("oldPassword"))) return fail("A senha atual está incorreta.");
        if (!r.has("newPassword")) return fail("Informe a nova senha.");
        r.user.password = r.s("newPassword");
        return ok();
    }

    /** "Mails" the passwordRecovery deep link with a one-time hash; StubServer.lastMail reads it back. */
    private Object requestReset(Req r) {
        User u = user(r.s("email"));
        if (u == null) return fail("E-mail não cadastrado.");
        String hash = token("r");
        resets.put(hash, u.email);
        mails.put(u.email.toLowerCase(), "telrarel://passwordRecovery?hash=" + hash);
        System.out.println("mail to " + u.email + ": " + mails.get(u.email.toLowerCase()));
        return ok();
    }

    private Object reset(Req r) {
        String email = resets.get(r.s("name"));
        User u = user(email);
        if (u == null || !email.equalsIgnoreCase(r.s("email").trim())) return fail("Link de recuperação inválido ou expirado.");
        if (!r.has("newPassword")) return fail("Informe a nova senha.");
        u.password = r.s("newPassword");
        resets.remove(r.s("name"));
        return ok();
    }

    private Object suggestBank(Req r) {
        for (String b : (r.s("banks") + "," + r.s("otherBanks")).split(","))
            if (!b.isBlank() && !b.trim().equals("null")) r.user.suggestions.add(b.trim());
        return ok();
    }

    // ---- bank connections, accounts and statements

    private Object openConnection(Req r) {
        Connection c = new Connection();
        c.user = r.user;
        c.bank = r.has("bankId") ? banks.get(r.l("bankId")) : null;
        boolean fix = r.has("accountId") || r.has("statementId");
        c.account = !fix ? null : r.has("accountId") ? account(r.user, r.l("accountId")) : accountOf(r.user, statement(r.user, r.l("statementId")));
        if (c.bank == null || c.bank.manual || (fix && c.account == null)) return fail("Não foi possível conectar esta conta no momento.");
        c.hashStart = token("c");
        connections.put(c.hashStart, c);
        return ok("url", r.base + "v4/connection/page/" + c.hashStart);
    }

    /** The bank-login form (GET) and its submit (POST .../save), which creates or refreshes the account and calls back with cadastro?hash=. */
    private Object bankPage(Req r) {
        Connection c = connections.get(r.seg.get(2));
        if (c == null) return Res.html(404, Pages.page("Erro", "<p>Conexão expirada.</p>"));
        if (r.method.equals("GET")) return Pages.bankLogin(c, r.base, null);
        String number = r.has("account") ? r.s("account").trim() : "";
        if (number.isEmpty() || !r.has("password") || r.s("password").length() < 4)
            return Pages.bankLogin(c, r.base, "alert?message=" + Pages.enc("Dados de acesso inválidos. Confira agência, conta e senha."));
        if (c.account == null && c.user.accounts.stream().anyMatch(a -> a.bank == c.bank && number.equals(a.account)))
            return Pages.bankLogin(c, r.base, "alert?message=" + Pages.enc("Esta conta já está conectada."));
        if (c.account == null) {
            Account a = new Account();
            a.agency = r.s("agency");
            a.account = number;
            a.accountDigit = r.s("digit");
            a.accountType = 1;
            a.statements.addAll(Arrays.asList(GSON.fromJson(GSON.toJson(seed.connectTemplate), Statement[].class)));
            c.user.accounts.add(c.account = setUp(a, c.bank));
        } else {
            c.account.update = fresh();
        }
        c.hashEnd = token("e");
        return Pages.callback("cadastro?hash=" + c.hashEnd);
    }

    private Object verifyConnection(Req r) {
        Connection c = connections.get(r.s("hashStart"));
        if (c == null || c.user != r.user || c.hashEnd == null || !c.hashEnd.equals(r.s("hashEnd")))
            return obj("success", false, "returnCode", -1, "errorMessage", "Não foi possível verificar esta conta no momento.");
        connections.remove(c.hashStart);
        return ok("account", accountJson(c.account, current()));
    }

    private Object tokenPage(Req r) {
        Bank b = banks.get(r.l("bankId"));
        return b == null ? Res.html(404, Pages.page("Erro", "<p>Banco não encontrado.</p>")) : Pages.tokenCard(b, r.s("account"), "1".equals(r.s("showTip")));
    }

    /** Refreshes an account; a token account needs a six-digit token, otherwise it is marked with an error. */
    private Object updateAccount(Req r) {
        Account a = account(r.user, r.id(1));
        if (a == null) return Res.json(404, fail("Conta não encontrada."));
        if ("APP_TOKEN".equals(a.accountConnectionType) && !(r.has("token") && r.s("token").matches("\\d{6}"))) {
            a.update.error = true;
            a.update.errorId = 2;
            a.update.message = "Token inválido. Atualize a conta com um novo token.";
        } else {
            a.update = fresh();
        }
        return accountJson(a, current());
    }

    private Object statementStatus(Req r) {
        Statement s = statement(r.user, r.id(1));
        if (s == null) return fail("Conta não encontrada.");
        s.statementStatus = (int) r.l("status");
        return ok();
    }

    private Object deleteStatement(Req r) {
        Statement s = statement(r.user, r.id(2));
        if (s == null) return fail("Conta não encontrada.");
        Account a = accountOf(r.user, s);
        a.statements.remove(s);
        if (a.statements.isEmpty()) r.user.accounts.remove(a);
        return ok();
    }

    /** POST creates a statement in the user's manual account (made on first use); PUT edits one. */
    private Object saveManualStatement(Req r, Long id) {
        Statement s = id == null ? new Statement() : statement(r.user, id);
        if (s == null || (id != null && !manual(r.user, s)) || !typeGroup.containsKey(r.l("type")) || !r.has("name")) return fail("Não foi possível salvar esta conta.");
        s.name = r.s("name");
        s.statementType = r.l("type");
        s.value = r.f("value");
        s.currency = r.has("currency") ? r.s("currency") : "BRL";
        if (id != null) return ok();
        Account a = r.user.accounts.stream().filter(x -> x.bank.manual).findFirst().orElse(null);
        if (a == null) r.user.accounts.add(a = setUp(new Account(), banks.values().stream().filter(b -> b.manual).findFirst().get()));
        s.id = id();
        s.statementStatus = 1;
        a.statements.add(s);
        return ok("account", accountJson(a, current()));
    }

    // ---- transactions

    private Object addManualTransaction(Req r) {
        Statement s = statement(r.user, r.l("statementId"));
        if (s == null || !manual(r.user, s)) return fail("Escolha uma conta manual para a transação.");
        if (!validCategory(r.user, r.l("categoryId"))) return fail("Categoria inválida.");
        Tx t = book(fill(new Tx(), r), s, LocalDate.parse(r.s("date"), DMY));
        s.value += t.value;
        return ok("transaction", t);
    }

    private Object deleteManualTransaction(Req r) {
        Tx t = tx(r.user, r.id(2));
        Statement s = t == null ? null : statement(r.user, t.statementId);
        if (s == null || !manual(r.user, s)) return fail("Transação não encontrada.");
        remove(t, s);
        return ok();
    }

    /** Edits one transaction; persistLabel / persistCategory carry the change to every transaction with the same label. */
    private Object updateTransaction(Req r) {
        Tx t = tx(r.user, r.id(1));
        long cat = r.l("idCategory");
        if (t == null || !validCategory(r.user, cat)) return fail("Não foi possível salvar a transação.");
        Statement s = statement(r.user, t.statementId);
        String old = t.label, label = r.s("label");
        t.description = java.util.Objects.toString(r.s("description"), "");
        t.duplicated = r.b("duplicated");
        t.modified = System.currentTimeMillis();
        if (r.has("value") && manual(r.user, s)) setValue(t, r.f("value"), s);
        for (Tx o : transactions(r.user)) {
            if (o == t || r.b("persistCategory") && (Objects.equals(o.label, old) || Objects.equals(o.label, label))) o.categoryId = cat;
            if (o == t || r.b("persistLabel") && Objects.equals(o.label, old)) o.label = label;
        }
        return ok();
    }

    /** The parts replace the transaction, which is kept as their deleted parent; they must add up to its value. */
    private Object split(Req r) {
        Tx p = tx(r.user, r.id(1));
        Tx[] parts = GSON.fromJson(r.s("transactions"), Tx[].class);
        if (p == null || p.deleted || p.parentId != 0 || parts.length < 2) return fail("Esta transação não pode ser dividida.");
        if (Arrays.stream(parts).anyMatch(x -> !validCategory(r.user, x.categoryId))) return fail("Categoria inválida.");
        double sum = Arrays.stream(parts).mapToDouble(x -> x.value).sum();
        if (Math.abs(sum - p.value) > 0.01) return fail("A soma das partes deve ser igual ao valor da transação.");
        Statement s = statement(r.user, p.statementId);
        List<Tx> children = new ArrayList<>();
        for (Tx part : parts) {
            Tx c = new Tx();
            c.label = part.label == null ? p.label : part.label;
            c.description = part.description;
            c.categoryId = part.categoryId;
            c.currency = "BRL";
            c.value = part.value;
            c.parentId = p.id;
            children.add(book(c, s, day(p.date)));
        }
        p.deleted = true;
        return ok("transactions", children);
    }

    private Object merge(Req r) {
        Tx p = tx(r.user, r.id(1));
        List<Tx> children = filter(transactions(r.user), t -> p != null && t.parentId == p.id && !t.deleted);
        if (children.isEmpty()) return fail("Esta transação não foi dividida.");
        children.forEach(c -> c.deleted = true);
        p.deleted = false;
        return ok();
    }

    // ---- manual series and their virtual occurrences

    /** A series gets its occurrences up to the end date (or one year) as virtual transactions; the due ones are booked at once. */
    private Object addSerie(Req r) {
        Statement st = statement(r.user, r.l("statementId"));
        long type = r.l("seriesType");
        if (st == null || !manual(r.user, st) || type < 0 || type > 8 || !validCategory(r.user, r.l("categoryId")))
            return fail("Não foi possível criar a transação recorrente.");
        // Type 0 is a single transaction dated later: one occurrence, on its date.
        LocalDate start = LocalDate.parse(r.s("date"), DMY), end = type == 0 ? start : r.has("endDate") ? LocalDate.parse(r.s("endDate"), DMY) : null;
        Tx t = fill(new Tx(), r);
        Serie s = new Serie();
        s.id = id();
        s.statementId = st.id;
        s.label = t.label;
        s.description = t.description;
        s.categoryId = t.categoryId;
        s.currency = t.currency;
        s.value = t.value;
        s.type = type;
        s.start = ts(start);
        s.end = end == null ? 0 : ts(end);
        s.monthCode = (long) month(start);
        for (int k = 0; k < 120 && !step(start, type, k).isAfter(end != null ? end : start.plusYears(1)); k++) {
            LocalDate d = step(start, type, k);
            VTx v = new VTx();
            v.id = id();
            v.date = ts(d);
            v.monthCode = month(d);
            v.label = s.label;
            v.description = s.description;
            v.categoryId = s.categoryId;
            v.currency = s.currency;
            v.exchangeRate = rate(s.currency);
            v.value = s.value;
            v.calculatedValue = s.value * v.exchangeRate;
            s.userVirtualTransactions.add(v);
        }
        st.series.add(s);
        commitDue(r.user);
        return ok("statement", st);
    }

    /** editTypeLabel / editTypeCategory = 1 carry label (and value) / category to this and the later occurrences and the series. */
    private Object updateSerie(Req r) {
        Occ o = occurrence(r.user, r.id(3));
        long cat = r.l("categoryId");
        if (o == null || !validCategory(r.user, cat)) return fail("Transação não encontrada.");
        boolean allLabel = r.b("editTypeLabel"), allCat = r.b("editTypeCategory");
        Float value = r.has("value") ? r.f("value") : null;
        if (allLabel) o.serie.label = r.s("label");
        if (allLabel && value != null) o.serie.value = value;
        if (allCat) o.serie.categoryId = cat;
        for (Entry e : o.later()) {
            if (allLabel || e == o.entry) e.label = r.s("label");
            if ((allLabel || e == o.entry) && value != null) setValue(e, value, o.statement);
            if (allCat || e == o.entry) e.categoryId = cat;
        }
        o.entry.description = java.util.Objects.toString(r.s("description"), "");
        if (o.entry instanceof Tx) ((Tx) o.entry).duplicated = r.b("duplicated");
        return ok();
    }

    /** editType 0 deletes one occurrence; 1 deletes it and all later ones and ends the series the day before. */
    private Object deleteSerie(Req r) {
        Occ o = occurrence(r.user, r.id(3));
        if (o == null) return fail("Transação não encontrada.");
        if (!"1".equals(r.s("editType"))) {
            remove(o.entry, o.statement);
        } else {
            o.later().forEach(e -> remove(e, o.statement));
            if (o.entry.date <= o.serie.start) o.serie.deleted = true;
            else o.serie.end = ts(day(o.entry.date).minusDays(1));
        }
        return ok("statement", o.statement);
    }

    /** Books every virtual occurrence whose day has come as a real transaction of its series. */
    private void commitDue(User u) {
        for (Statement st : statements(u)) {
            for (Serie s : st.series) {
                for (VTx v : s.userVirtualTransactions) {
                    if (v.committed || v.deleted || s.deleted || v.date > ts(today())) continue;
                    v.committed = true;
                    Tx t = new Tx();
                    t.label = v.label;
                    t.description = v.description;
                    t.categoryId = v.categoryId;
                    t.currency = v.currency;
                    t.value = v.value;
                    t.serieId = s.id;
                    st.value += book(t, st, day(v.date)).value;
                }
                s.committed = s.userVirtualTransactions.stream().allMatch(v -> v.committed || v.deleted);
            }
        }
    }

    private static LocalDate step(LocalDate d, long type, int k) {
        return switch ((int) type) {
            case 1 -> d.plusDays(k);
            case 2 -> d.plusWeeks(k);
            case 3 -> d.plusWeeks(2L * k);
            case 4 -> d.plusMonths(k);
            case 5 -> d.plusMonths(2L * k);
            case 6 -> d.plusMonths(3L * k);
            case 7 -> d.plusMonths(6L * k);
            default -> d.plusYears(k);
        };
    }

    /** An occurrence of a series (booked or virtual) with its series and statement. */
    private static final class Occ {
        Statement statement;
        Serie serie;
        Entry entry;

        List<Entry> later() {
            List<Entry> all = new ArrayList<>(serie.userVirtualTransactions);
            all.addAll(filter(statement.transactions, t -> t.serieId == serie.id));
            all.removeIf(e -> e.date < entry.date);
            return all;
        }
    }

    private Occ occurrence(User u, long id) {
        for (Statement st : statements(u)) {
            for (Serie s : st.series) {
                Occ o = new Occ();
                o.statement = st;
                o.serie = s;
                o.entry = s.userVirtualTransactions.stream().filter(v -> v.id == id).findFirst().orElse(null);
                if (o.entry == null) o.entry = st.transactions.stream().filter(t -> t.id == id && t.serieId == s.id).findFirst().orElse(null);
                if (o.entry != null) return o;
            }
        }
        return null;
    }

    // ---- the month: raw data, budgets, categories, scores, offers

    private Object rawData(Req r) {
        User u = r.user;
        commitDue(u);
        int m = r.has("month") ? (int) r.l("month") : current();
        List<Object> accounts = new ArrayList<>();
        u.accounts.forEach(a -> accounts.add(accountJson(a, m)));
        Radar rd = u.radar;
        JsonObject feature = seed.feature == null ? null : seed.feature.deepCopy();
        if (feature != null && feature.has("url")) feature.addProperty("url", r.base + feature.get("url").getAsString());
        return ok("showObjectiveGoal", u.goal != null, "accounts", accounts, "userBudgets", budgets(u, m),
                "categoryTypes", categoryTypes(u), "firstTransaction", firstTransaction(u), "wellnessScore", wellness(u, m),
                "radarCPF", rd == null ? null : obj("id", rd.id, "visible", true, "date", radarDate(rd), "status", obj("id", rd.status, "mensagem", rd.message)),
                "acceptedContracts", obj("terms", u.terms, "privacy", u.privacy, "automatic", seed.contract.automatic, "message", seed.contract.message),
                "statementTypeGroups", seed.statementTypeGroups, "lending", u.lending ? obj("contract", obj("url", r.base + "v4/marketPlace/page?contract=1")) : null,
                "feature", feature, "marketplace", marketplace(u, r.base));
    }

    /** A budget holds for its month, and a persisted one also for the later months until another budget of the category. */
    private List<Object> budgets(User u, int m) {
        Map<Long, Budget> pick = new LinkedHashMap<>();
        for (Budget b : u.budgets) {
            Budget cur = pick.get(b.categoryId);
            if ((b.month == m || b.persisted && b.month < m) && (cur == null || cur.month < b.month)) pick.put(b.categoryId, b);
        }
        List<Object> out = new ArrayList<>();
        for (Budget b : pick.values()) {
            double spent = month(u, m).stream().filter(t -> t.categoryId == b.categoryId).mapToDouble(t -> t.value).sum();
            if (b.goal > 0) out.add(obj("categoryId", b.categoryId, "goal", b.goal, "spent", (float) Math.abs(spent)));
        }
        return out;
    }

    private Object saveBudget(Req r) {
        Budget b = new Budget();
        b.categoryId = r.l("categoryId");
        b.month = (int) r.l("month");
        b.goal = r.f("goal");
        b.persisted = r.b("persisted");
        if (!validCategory(r.user, b.categoryId)) return fail("Categoria inválida.");
        // A non-persisted budget covers only its month: a persisted one it replaces holds again from the next month, unless that month has its own.
        if (!b.persisted && r.user.budgets.stream().noneMatch(x -> x.categoryId == b.categoryId && x.month == b.month + 1)) {
            r.user.budgets.stream().filter(x -> x.categoryId == b.categoryId && x.month == b.month && x.persisted).forEach(x -> x.month++);
        }
        r.user.budgets.removeIf(x -> x.categoryId == b.categoryId && (x.month == b.month || b.persisted && x.month > b.month));
        r.user.budgets.add(b);
        return ok();
    }

    private List<Object> categoryTypes(User u) {
        List<Object> out = new ArrayList<>();
        for (CategoryType t : seed.categoryTypes) {
            List<Category> cats = new ArrayList<>(t.categories);
            cats.addAll(filter(u.categories, c -> c.categoryTypeId == t.id));
            out.add(obj("id", t.id, "name", t.name, "color", t.color, "categories", cats));
        }
        return out;
    }

    private Object addCategory(Req r) {
        long type = r.l("categoryTypeId");
        String name = r.has("name") ? r.s("name").trim() : "";
        boolean taken = seed.categoryTypes.stream().flatMap(t -> t.categories.stream()).anyMatch(c -> c.name.equalsIgnoreCase(name))
                || r.user.categories.stream().anyMatch(c -> c.name.equalsIgnoreCase(name));
        if (taken) return fail("Já existe uma categoria com esse nome.");
        if (name.isEmpty() || seed.categoryTypes.stream().noneMatch(t -> t.id == type)) return fail("Não foi possível criar a categoria.");
        Category c = new Category();
        c.id = id();
        c.name = name;
        c.userCategory = true;
        c.categoryTypeId = type;
        r.user.categories.add(c);
        return ok("category", c);
    }

    private Object renameCategory(Req r) {
        Category c = userCategory(r.user, r.id(1));
        if (c == null || !r.has("name")) return fail("Não foi possível renomear a categoria.");
        c.name = r.s("name").trim();
        return ok();
    }

    /** Without newCategoryId a category that still has transactions is kept, and its transactions are returned. */
    private Object deleteCategory(Req r) {
        Category c = userCategory(r.user, r.id(1));
        if (c == null) return fail("Categoria não encontrada.");
        List<Tx> in = filter(transactions(r.user), t -> t.categoryId == c.id);
        if (!r.has("newCategoryId") && in.stream().anyMatch(t -> !t.deleted))
            return obj("success", false, "returnCode", 0, "errorMessage", "Escolha para qual categoria mover as transações.", "transactions", in);
        long to = r.has("newCategoryId") ? r.l("newCategoryId") : -1;
        if (to == c.id || (to != -1 && !validCategory(r.user, to))) return fail("Categoria de destino inválida.");
        in.forEach(t -> t.categoryId = to);
        for (Statement st : to == -1 ? List.<Statement>of() : statements(r.user)) {
            for (Serie s : st.series) {
                if (s.categoryId == c.id) s.categoryId = to;
                s.userVirtualTransactions.stream().filter(v -> v.categoryId == c.id).forEach(v -> v.categoryId = to);
            }
        }
        r.user.categories.remove(c);
        r.user.budgets.removeIf(b -> b.categoryId == c.id);
        return ok("transactions", in);
    }

    /** Income, spending, loan payments and investments of a month; transfers between accounts are left out. */
    private float[] flows(User u, int m) {
        float[] f = new float[4];
        for (Tx t : month(u, m)) {
            long type = categoryType(u, t.categoryId);
            if (type == 5) f[3] += t.categoryId == 34 && t.value < 0 ? -t.value : 0;
            else if (t.value > 0) f[0] += t.value;
            else f[1] -= t.value;
            if (type == 4 && t.value < 0) f[2] -= t.value;
        }
        return f;
    }

    /** Flow (0-400) from what is left of the income, debt (0-300) from debt against income, investment (0-300) from what was invested. */
    private Map<String, Object> score(User u, int m) {
        float[] f = flows(u, m);
        float in = f[0], debt = f[2];
        for (Statement s : statements(u)) {
            long g = typeGroup.getOrDefault(s.statementType, -1L);
            if ((g == 1 || g == 4) && s.value != null && s.value < 0) debt -= s.value;
        }
        // The flow rule counts what the app shows for it: bank-connected checking accounts, without investments and transfers.
        float cin = 0, cout = 0;
        for (Tx t : month(u, m)) {
            Statement st = statement(u, t.statementId);
            if (manual(u, st) || typeGroup.getOrDefault(st.statementType, -1L) != 0 || List.of(33L, 34L, 35L).contains(t.categoryId)) continue;
            if (t.value > 0) cin += t.value;
            else cout -= t.value;
        }
        int flow = cin <= 0 ? 0 : points(400, ((cin - cout) / cin + 0.1f) / 0.4f);
        int owed = in <= 0 ? (debt > 0 ? 0 : 300) : points(300, 1 - debt / in / 0.5f);
        int inv = in <= 0 ? 0 : points(300, f[3] / in / 0.2f);
        return obj("value", (float) (flow + owed + inv), "month", (long) m,
                "Fluxo", rule(flow, 400, "Você gasta menos do que ganha. Continue assim!", "Seus gastos estão próximos ou acima da sua renda."),
                "Divida", rule(owed, 300, "Suas dívidas cabem na sua renda.", "Suas dívidas comprometem boa parte da sua renda."),
                "Investimento", rule(inv, 300, "Você investe uma boa parte da sua renda.", "Tente investir ao menos 10% da sua renda."));
    }

    private static int points(int max, float ratio) {
        return Math.round(max * Math.max(0, Math.min(1, ratio)));
    }

    private static Map<String, Object> rule(int value, int max, String good, String bad) {
        return obj("value", (float) value, "recommendation", value * 2 >= max ? good : bad);
    }

    /** The scores of the last six months that have transactions, up to the given one. */
    private Map<String, Object> wellness(User u, int upTo) {
        List<Object> scores = new ArrayList<>();
        for (int m = upTo - 5; m <= upTo; m++) if (!month(u, m).isEmpty()) scores.add(obj("score", score(u, m)));
        return obj("scores", scores, "percentiles", seed.percentiles, "usedCurrentMonth", !month(u, current()).isEmpty());
    }

    private Object radarInfo(User u) {
        Radar rd = u.radar;
        boolean changes = rd != null && !u.radarSeen;
        u.radarSeen = true;
        return rd == null ? obj("bid", 0, "date", 0, "message", "", "visible", false, "hasChanges", false)
                : obj("bid", rd.id, "date", radarDate(rd), "message", rd.message, "visible", true, "hasChanges", changes);
    }

    private static Res radarPage(User u) {
        Radar rd = u.radar;
        return Pages.radar(rd == null ? null : rd.message, rd == null ? null : DMY.format(today().minusDays(rd.daysAgo)));
    }

    private static long radarDate(Radar rd) {
        return today().minusDays(rd.daysAgo).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** A loan offer sized by the average income of this and the last month. */
    private Map<String, Object> marketplace(User u, String base) {
        float income = (flows(u, current())[0] + flows(u, current() - 1)[0]) / 2;
        int max = Math.max(1000, (int) (income * 3 / 500) * 500);
        return obj("minValue", 500, "maxValue", max, "defaultValue", Math.max(500, max / 1000 * 500), "valueStep", 500,
                "minInstallment", 6, "maxInstallment", 24, "defaultInstallment", 12, "installmentStep", 6,
                "url", base + "v4/marketPlace/page", "adSegment", segment(u));
    }

    /** An ad's address stands for its user, so the page answers it as it is, with no session. */
    private String ad(User u) {
        String t = token("a");
        ads.put(t, u);
        return t;
    }

    private Object adPage(Req r) {
        User u = ads.get(r.s("ad"));
        return u == null ? Res.html(404, Pages.page("Erro", "<p>Oferta não encontrada.</p>")) : Pages.offer(marketplace(u, r.base), false);
    }

    private String segment(User u) {
        float v = (float) score(u, current()).get("value");
        return v >= 700 ? "A" : v >= 400 ? "B" : "C";
    }

    private Object goalPage(Req r) {
        if (r.has("goal")) r.user.goal = r.f("goal");
        float[] f = flows(r.user, current());
        return Pages.goal(r.user.goal, f[0], f[1], r.seg.get(1).equals("card"), r.p);
    }

    // ---- helpers

    private long id() {
        return nextId++;
    }

    private String session(User u) {
        String t = token("s");
        sessions.put(t, u);
        return t;
    }

    private static String token(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    User user(String email) {
        return email == null ? null : seed.users.stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    /** Gives a seeded or new account its ids and bank, and books its seeded transactions (month/day offsets, never after today). */
    private Account setUp(Account a, Bank b) {
        a.id = id();
        a.bank = b;
        a.bankId = null;
        a.accountConnectionType = b.connectionType == null ? "DEFAULT" : b.connectionType;
        a.accountStatus = a.accountStatus == null ? 1 : a.accountStatus;
        a.name = a.name == null ? b.name : a.name;
        a.update = fresh();
        for (Statement s : a.statements) {
            s.id = id();
            s.statementStatus = s.statementStatus == null ? 1 : s.statementStatus;
            s.currency = s.currency == null ? "BRL" : s.currency;
            List<Tx> seeded = new ArrayList<>(s.transactions);
            s.transactions.clear();
            for (Tx t : seeded) {
                LocalDate first = today().plusMonths(t.month).withDayOfMonth(1);
                LocalDate d = first.withDayOfMonth(Math.min(t.day, first.lengthOfMonth()));
                book(t, s, d.isAfter(today()) ? today() : d);
            }
        }
        return a;
    }

    private static Update fresh() {
        Update u = new Update();
        u.last = System.currentTimeMillis();
        u.errorId = 0;
        return u;
    }

    private static Tx fill(Tx t, Req r) {
        t.label = r.s("label");
        t.description = java.util.Objects.toString(r.s("description"), "");
        t.categoryId = r.l("categoryId");
        t.currency = r.has("currency") ? r.s("currency") : "BRL";
        t.value = r.f("value");
        return t;
    }

    /** Dates the transaction and adds it to the statement; its value is taken in its own currency and booked in reais. */
    private Tx book(Tx t, Statement s, LocalDate d) {
        t.id = id();
        t.statementId = s.id;
        t.date = ts(d);
        t.monthCode = month(d);
        t.currency = t.currency == null ? s.currency : t.currency;
        t.exchangeValue = rate(t.currency);
        t.originalValue = t.value;
        t.value = t.value * t.exchangeValue;
        t.created = t.modified = System.currentTimeMillis();
        t.day = t.month = null;
        s.transactions.add(t);
        return t;
    }

    private static void setValue(Entry e, float value, Statement s) {
        if (e instanceof VTx) {
            ((VTx) e).calculatedValue = value * ((VTx) e).exchangeRate;
            e.value = value;
            return;
        }
        Tx t = (Tx) e;
        float reais = value * t.exchangeValue;
        if (!t.deleted) s.value += reais - t.value;
        t.originalValue = value;
        t.value = reais;
    }

    private static void remove(Entry e, Statement s) {
        if (e instanceof Tx && !e.deleted) s.value -= e.value;
        e.deleted = true;
    }

    private float rate(String currency) {
        return "USD".equals(currency) ? seed.usdRate : 1f;
    }

    private static <T> List<T> filter(Collection<T> in, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : in) if (keep.test(t)) out.add(t);
        return out;
    }

    private List<Statement> statements(User u) {
        List<Statement> out = new ArrayList<>();
        u.accounts.forEach(a -> out.addAll(a.statements));
        return out;
    }

    private List<Tx> transactions(User u) {
        List<Tx> out = new ArrayList<>();
        statements(u).forEach(s -> out.addAll(s.transactions));
        return out;
    }

    /** The month's transactions that count: not deleted and not marked as duplicated. */
    private List<Tx> month(User u, int m) {
        return filter(transactions(u), t -> t.monthCode == m && !t.deleted && !t.duplicated);
    }

    private Account account(User u, long id) {
        return u.accounts.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    private Statement statement(User u, Long id) {
        return id == null ? null : statements(u).stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private Account accountOf(User u, Statement s) {
        return u.accounts.stream().filter(a -> a.statements.contains(s)).findFirst().orElse(null);
    }

    private boolean manual(User u, Statement s) {
        return accountOf(u, s).bank.manual;
    }

    private Tx tx(User u, long id) {
        return transactions(u).stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    private Category userCategory(User u, long id) {
        return u.categories.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private boolean validCategory(User u, long id) {
        return categoryType(u, id) >= 0;
    }

    private long categoryType(User u, long id) {
        Category c = userCategory(u, id);
        return c != null ? c.categoryTypeId : catType.getOrDefault(id, -1L);
    }

    private String firstTransaction(User u) {
        return transactions(u).stream().filter(t -> !t.deleted).map(t -> day(t.date)).min(LocalDate::compareTo).map(DMY::format).orElse(null);
    }

    /** The account with the transactions of one month only. */
    private static JsonObject accountJson(Account a, int m) {
        JsonObject j = GSON.toJsonTree(a).getAsJsonObject();
        for (JsonElement s : j.getAsJsonArray("statements")) {
            JsonArray keep = new JsonArray();
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("transactions"))
                if (t.getAsJsonObject().get("monthCode").getAsLong() == m) keep.add(t);
            s.getAsJsonObject().add("transactions", keep);
        }
        return j;
    }

    /** Server dates are the São Paulo calendar day written as midnight UTC; months count year * 12 + month (0-11). */
    private static long ts(LocalDate d) {
        return d.toEpochDay() * 86_400_000L;
    }

    private static LocalDate day(long ts) {
        return LocalDate.ofEpochDay(Math.floorDiv(ts, 86_400_000L));
    }

    private static int month(LocalDate d) {
        return d.getYear() * 12 + d.getMonthValue() - 1;
    }

    private static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    private static int current() {
        return month(today());
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("success", true, "returnCode", 1);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> fail(String message) {
        return obj("success", false, "returnCode", 0, "errorMessage", message);
    }
}
