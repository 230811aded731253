package cl.solnoria.core.util;

/**
 * Relleno a la izquierda y separadores de miles para numeros y textos de largo fijo.
 */
public class Padder {

	private Padder() {
	}

	/**
	 * Rellena el texto por la izquierda con el caracter dado hasta el largo indicado. Un texto
	 * mas largo se devuelve sin cambios; null se trata como texto vacio.
	 */
	public static String lpad(String s, int largo, char relleno) {
		if (s == null) {
			s = "";
		}
		StringBuffer sb = new StringBuffer(largo);
		for (int i = s.length(); i < largo; i++) {
			sb.append(relleno);
		}
		return sb.append(s).toString();
	}

	public static String lpad(String s, int largo) {
		return lpad(s, largo, ' ');
	}

	public static String lpad(int n, int largo, char relleno) {
		return lpad(String.valueOf(n), largo, relleno);
	}

	public static String lpad(int n, int largo) {
		return lpad(String.valueOf(n), largo, ' ');
	}

	public static String lpad(long n, int largo, char relleno) {
		return lpad(String.valueOf(n), largo, relleno);
	}

	/**
	 * Separa los miles con punto: 12345678 da "12.345.678" y -1500 da "-1.500".
	 */
	public static String padSeparators(long n) {
		String digitos = String.valueOf(Math.abs(n));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digitos.length(); i++) {
			if (i > 0 && (digitos.length() - i) % 3 == 0) {
				sb.append('.');
			}
			sb.append(digitos.charAt(i));
		}
		return n < 0 ? "-" + sb.toString() : sb.toString();
	}

	public static String padSeparators(int n) {
		return padSeparators((long) n);
	}
}
