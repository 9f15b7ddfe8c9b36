package app.search;

/**
 * FeistelCipher's four S-boxes. Empty here, as the other decode tables are.
 */
final class SboxTables {

    static final SboxTables instance = new SboxTables();

    final int[][] tables = {{}, {}, {}, {}};
}
